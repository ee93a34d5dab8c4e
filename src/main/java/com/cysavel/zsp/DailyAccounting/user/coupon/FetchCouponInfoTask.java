/*
 * Fetches the user's valid coupons from the remote service in the background, stores them in
 * preferences and reports how many there are. doInBackground posts the saved user token and client
 * info as JSON. On an OK result it hands the coupons JSON array string to saveCoupons, which
 * writes both the count and the raw string. onPostExecute passes the count to the listener from
 * setListener. The context is held weakly, so a pending task does not keep it alive.
 */
package com.cysavel.zsp.DailyAccounting.user.coupon;

import android.content.Context;
import android.os.AsyncTask;

import com.cysavel.zsp.DailyAccounting.utils.BaseTools;
import com.cysavel.zsp.DailyAccounting.utils.HttpTool;
import com.cysavel.zsp.DailyAccounting.utils.PreferenceAccessTools;

import java.lang.ref.WeakReference;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FetchCouponInfoTask extends AsyncTask<Void,Void,Integer>{
// ======================================================================================================
// Inner Class declaration
// ======================================================================================================
	public interface FetchCouponListener{
		// para1: 券数量
		public void onFetchCouponResult(int couponCount);
	}

// ======================================================================================================
// Properties declaration
// ======================================================================================================
	private WeakReference<Context> mContextRef;
	private FetchCouponListener mListener;

// ======================================================================================================
// Construction related method declaration
// ======================================================================================================
	public FetchCouponInfoTask(Context context){
		mContextRef = new WeakReference<Context>(context);
	}

	/**
	 * 存券信息并返回券数量
	 * @throws JSONException 
	 */
	public static int saveCoupons(Context context, String couponsInfo) throws JSONException {
		// An empty coupon string sets the stored info to empty and the count to zero. Otherwise
		// the count is the array length, so a two-element array stores 2. Malformed JSON throws
		// before either preference is written.
		if (!BaseTools.isEmpty(couponsInfo)) {
			int count = new JSONArray(couponsInfo).length();

			PreferenceAccessTools.setValidCouponCount(context, count);
			PreferenceAccessTools.setValidCouponInfo(context, couponsInfo);

			return count;
		} else {
			PreferenceAccessTools.setValidCouponCount(context, 0);
			PreferenceAccessTools.setValidCouponInfo(context, "");

			return 0;
		}
	}
// ======================================================================================================
// Public method declaration
// ======================================================================================================
	/**
	 * 设置监听器
	 */
	public void setListener(FetchCouponListener listener){
		mListener = listener;
	}
	
// ======================================================================================================
// Overriding method declaration
// ======================================================================================================
	@Override
	public Integer doInBackground(Void... params) {
		Context context = mContextRef.get();
		String userToken = PreferenceAccessTools.getUserToken(context);
		if (BaseTools.isEmpty(userToken)) {
			// With no token, null is returned so onPostExecute skips the listener, unlike the 0
			// returned after a failed request.
			return null;
		}

		try {

			JSONObject couponQueryReq = new JSONObject();
			couponQueryReq.put("uT", userToken);
			couponQueryReq.put("uClient", BaseTools.getClientInfo(context));
			Map<String, String> couponQueryResp = HttpTool.postRequestJsonWithExceptionHandler(
					"https://www.accounting-service.example/DailyAccountService/user/get_valid_coupons", couponQueryReq);
			if ("OK".equals(couponQueryResp.get("result"))) {
				int count = saveCoupons(context, couponQueryResp.get("coupons"));
				return count;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		// Reached when the result is not OK or the JSON handling threw; the stored coupons are
		// left as they were.
		return 0;
	}

	@Override
	public void onPostExecute(Integer result) {
		if( mListener != null && result != null ){
			mListener.onFetchCouponResult(result);
		}
	}
}
