/*
 * Retrofit service interface for the accounting backend, where each method maps one endpoint to an
 * RxJava Observable. Form-encoded methods send named fields or a field map, and the @Body methods
 * send the whole map as the request body. Replies come back either as a string map or as a
 * Response wrapper around a typed payload, such as a list of DayBookDTO or PointsCommodity.
 * Callers such as CommonTask build the map with the user token and client info and choose the
 * schedulers.
 */
package com.cysavel.zsp.DailyAccounting.commTask;

import com.cysavel.zsp.DailyAccounting.dto.DayBookDTO;
import com.cysavel.zsp.DailyAccounting.entity.PointsCommodity;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;

public interface Request {

    /**
     * Base address that the relative paths below are written against.
     */
    String HOST = "https://service.example/DailyAccountService/";

    @FormUrlEncoded
    @POST("user/register")
    Observable<HashMap<String, String>> userRegister(@FieldMap Map<String, String> params);

    /**
     * Email login sends the email, password and client info as three separate form fields rather
     * than a map.
     */
    @FormUrlEncoded
    @POST("user/emlogin")
    Observable<HashMap<String, String>> userLoginByEmail(@Field("uEm") String uEmail,
            @Field("uP") String uPassword, @Field("uClient") String uClient);

    @FormUrlEncoded
    @POST("user/logout")
    Observable<Response<String>> userLogout(@Field("uT") String uT);

    @FormUrlEncoded
    @POST("user/login_thirdp")
    Observable<HashMap<String, String>> userLoginThirdParty(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("sync/download_wxsp_data")
    Observable<Response<List<DayBookDTO>>> downloadWxspData(@Field("uT") String uT,
            @Field("uClient") String uClient);

    @FormUrlEncoded
    @POST("user/check_wxsp_data")
    Observable<Response<Integer>> checkWxspData(@Field("uT") String uT, @Field("uClient") String uClient);

    @FormUrlEncoded
    @POST("user/del_wxsp_data")
    Observable<Response<String>> delWxspData(@Field("uT") String uT, @Field("uClient") String uClient);

    /**
     * The only GET endpoint, and it takes no parameters.
     */
    @GET("wxsp_prop/getGZHinfo")
    Observable<HashMap<String, String>> getGZHinfo();

    /**
     * Used by CommonTask.requestUserPrivileges, which reads the result and privileges entries of
     * the reply.
     */
    @POST("user/get_privilege_all")
    Observable<HashMap<String, String>> getPrivileges(@Body Map<String, String> map);

    @POST("user/init_info")
    Observable<HashMap<String, String>> getUserInitInfo(@Body Map<String, String> map);

    @POST("oss/calculateOssUsedSize")
    Observable<HashMap<String, String>> calculateOssUsedSize(@Body Map<String, String> map);

    @POST("oss/calculateOssObjectsSize")
    Observable<HashMap<String, String>> calculateOssObjectsSize(@Body Map<String, String> map);

    @POST("oss/objectkey")
    Observable<HashMap<String, String>> getOssObjectKey(@Body Map<String, String> map);

    @POST("points/get_exchange_history")
    Observable<HashMap<String, String>> getPointExchangeHistory(@Body Map<String, String> map);

    @POST("points/commodities")
    Observable<Response<List<PointsCommodity>>> getPointsCommodities(@Body Map<String, String> map);

    @POST("points/exchange")
    Observable<HashMap<String, String>> requestPointsExchange(@Body Map<String, String> map);

    @POST("welmsg/get")
    Observable<HashMap<String, String>> getWelcomeMsg(@Body Map<String, String> map);

    @POST("adv/info")
    Observable<HashMap<String, String>> getAdvInfo(@Body Map<String, String> map);

    /**
     * Form-encoded, unlike the other ad endpoint that takes a map, so this map is sent as fields
     * rather than as a body.
     */
    @FormUrlEncoded
    @POST("adv/stat_info2")
    Observable<Response<String>> sendAdvStatInfo(@FieldMap Map<String, String> map);
}
