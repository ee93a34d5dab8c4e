/*
 * Requests a URL off the main thread to find the file name at the address it finally reaches, then
 * hands a result map to a listener on the main thread. Callers pass the URL as the single execute
 * argument.
 */
package com.cysavel.zsp.DailyAccounting.general;

import android.content.Context;
import android.os.AsyncTask;

import com.cysavel.zsp.DailyAccounting.utils.BaseTools;
import com.cysavel.zsp.DailyAccounting.utils.Log;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public class UrlDetectTask extends AsyncTask<String, Void, Map<String, String>> {
    private WeakReference<Context> mContextRef;
    private UrlDetectListener mListener;

    public UrlDetectTask(Context context, UrlDetectListener listener) {
        // The application context is held weakly and only decides whether the request is made at
        // all.
        mContextRef = new WeakReference<>(context.getApplicationContext());
        mListener = listener;
    }

    @Override
    public Map<String, String> doInBackground(String... params) {
        // The map always holds the requested URL under url. The fileName key is added only when
        // the response is 200 and gives a non-empty name, so listeners must handle its absence.
        Map<String, String> map = new HashMap<>();
        map.put("url", params[0]);
        Context context = mContextRef.get();
        if (context != null) {
            String fileName = "";
            HttpURLConnection conn = null;
            try {
                conn = (HttpURLConnection) new URL(params[0]).openConnection();
                conn.connect();
                if (conn.getResponseCode() == 200) {
                    // getURL reflects any redirects followed during connect, so the name comes
                    // from the path of the final address.
                    URL absUrl = conn.getURL();
                    Log.d("zsp", "absUrl:" + String.valueOf(absUrl));
                    fileName = BaseTools.getFileNameFromUrl(absUrl.getPath());
                }
            } catch (IOException e) {
                // On an I/O failure fileName stays empty, so the map holds only url.
                e.printStackTrace();
            } finally {
                if (conn != null) conn.disconnect();
            }
            if (!BaseTools.isEmpty(fileName)) map.put("fileName", fileName);
        }
        return map;
    }


    @Override
    public void onPostExecute(Map<String, String> map) {
        // Runs on the main thread; with no listener the result is discarded.
        if (mListener != null) mListener.onUrlDetectResult(map);
    }

    public interface UrlDetectListener {
        void onUrlDetectResult(Map<String, String> map);
    }
}
