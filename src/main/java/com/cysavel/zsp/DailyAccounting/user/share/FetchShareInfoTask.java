/*
 * Fetches share details for the signed-in user off the main thread and hands the result to every
 * receiver passed to execute. doInBackground keeps the receivers, reads the saved user token,
 * builds a JSON body from the token, an optional platform and the client info, and posts it.
 * onPostExecute then gives the returned map to each receiver on the main thread.
 */
package com.cysavel.zsp.DailyAccounting.user.share;

import android.content.Context;
import android.os.AsyncTask;

import com.cysavel.zsp.DailyAccounting.utils.BaseTools;
import com.cysavel.zsp.DailyAccounting.utils.HttpTool;
import com.cysavel.zsp.DailyAccounting.utils.PreferenceAccessTools;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FetchShareInfoTask extends AsyncTask<FetchShareInfoTask.ShareInfoReceiver,Void,Map<String,String>> {
    private Context mContext;
    private ShareInfoReceiver[] mReceivers;
    private String mSharePlatform;

    public FetchShareInfoTask(Context context,String sharePlatform){
        mContext = context;
        mSharePlatform = sharePlatform;
    }

    @Override
    public Map<String,String> doInBackground(ShareInfoReceiver... shareInfoReceivers) {
        // Kept in a field because onPostExecute only receives the result, not the execute
        // arguments.
        mReceivers = shareInfoReceivers;

        String userToken = PreferenceAccessTools.getUserToken(mContext);
        // With no stored token no request is made, and each receiver is still called, with null.
        if(BaseTools.isEmpty(userToken)){
            return null;
        }

        JSONObject shareRequest = new JSONObject();
        try {
            shareRequest.put("uT",userToken);
            // ShareTool passes an empty string for media it does not map, so the platform key can
            // be left out of the request.
            if(!BaseTools.isEmpty(mSharePlatform)){
                shareRequest.put("platform",mSharePlatform);
            }
            shareRequest.put("uClient",BaseTools.getClientInfo(mContext));
        } catch (JSONException e) {
            // A JSON failure is only logged; the request is still posted with whatever fields were
            // already put.
            e.printStackTrace();
        }

        return HttpTool.postRequestJsonWithExceptionHandler(
                "https://www.accounting-service.example/DailyAccountService/user/share_info",shareRequest);
    }

    @Override
    public void onPostExecute(Map<String, String> result) {
        if(mReceivers != null){
            for(ShareInfoReceiver receiver : mReceivers){
                receiver.onReceiveShareInfo(result);
            }
        }
    }

    public interface ShareInfoReceiver{
        void onReceiveShareInfo(Map<String,String> shareInfo);
    }
}
