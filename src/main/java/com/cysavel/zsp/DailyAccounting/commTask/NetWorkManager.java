/*
 * Builds and caches one Request service. getRequest resolves the base URL through
 * HttpTool.serverUrl on every call. It rebuilds Retrofit only when no service exists yet or that
 * URL differs from baseUrl, the URL the cached service was built with.
 */
package com.cysavel.zsp.DailyAccounting.commTask;

import com.cysavel.zsp.DailyAccounting.utils.HttpTool;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Request 的 Retrofit 实例：基地址 Request.HOST（经 HttpTool.serverUrl），Gson 转换，RxJava 2 适配。
 * 回复为 HashMap<String, String> 时，数组和对象的值以 JSON 文本交给调用方，与 BaseTools.jsonParse 相同。
 */
public class NetWorkManager {

    private static Request request;
    private static String baseUrl;

    /**
     * Synchronized so that concurrent callers see request and baseUrl as a matching pair and never
     * build two services at once.
     */
    public static synchronized Request getRequest() {
        String url = HttpTool.serverUrl(Request.HOST);
        if (request == null || !url.equals(baseUrl)) {
            // Flattens one level of JSON. Null stays null, primitives become their string form,
            // and nested arrays or objects become JSON text: {"a":1,"b":[2]} gives a="1", b="[2]".
            // A non-object top level makes getAsJsonObject throw.
            JsonDeserializer<HashMap<String, String>> textMap = (json, type, context) -> {
                HashMap<String, String> map = new HashMap<>();
                for (Map.Entry<String, JsonElement> e : json.getAsJsonObject().entrySet()) {
                    JsonElement v = e.getValue();
                    map.put(e.getKey(), v.isJsonNull() ? null : v.isJsonPrimitive() ? v.getAsString() : v.toString());
                }
                return map;
            };
            // Dates in replies are parsed as yyyy-MM-dd HH:mm:ss. The flattening adapter applies
            // only to the exact type HashMap<String, String>.
            Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss")
                    .registerTypeAdapter(new TypeToken<HashMap<String, String>>() {}.getType(), textMap)
                    .create();
            request = new Retrofit.Builder().baseUrl(url)
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build().create(Request.class);
            baseUrl = url;
        }
        return request;
    }
}
