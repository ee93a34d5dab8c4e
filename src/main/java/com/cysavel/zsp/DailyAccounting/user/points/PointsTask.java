/*
 * Background request that posts a JSON body to the given URL and applies the server's string-map
 * reply on the UI thread. An "invalid token" reply clears the stored login and broadcasts a logout
 * locally. An "OK" reply stores the total points, streak and cycle length, sets the draw prompt
 * flag, and toasts the points earned for the task. Any other reply, or a null reply, is ignored.
 */
package com.cysavel.zsp.DailyAccounting.user.points;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.Gravity;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.cysavel.zsp.DailyAccounting.R;
import com.cysavel.zsp.DailyAccounting.utils.BaseTools;
import com.cysavel.zsp.DailyAccounting.utils.HttpTool;
import com.cysavel.zsp.DailyAccounting.utils.PreferenceAccessTools;
import com.cysavel.zsp.DailyAccounting.utils.PreferenceBusinessTool;

import app.core.AppConstants;

import java.util.Map;

import org.json.JSONObject;

class PointsTask extends AsyncTask<String, Void, Map<String, String>> {
    /**
     * JSON body posted as-is; it must carry the token, client info and task name the server
     * expects.
     */
    private final JSONObject params;
    /**
     * Used after the request for preferences, the broadcast and toasts.
     */
    private Context context;

    public PointsTask(Context context, JSONObject object){
        this.context = context;
        params = object;
    }

    @Override
    public Map<String, String> doInBackground(String... urls) {
        // Only the first URL argument is used.
        return HttpTool.postRequestJsonWithExceptionHandler(urls[0], params);
    }

    @Override
    public void onPostExecute(Map<String, String> result) {
        if(result != null){
            String resultStr = result.get("result");
            // The task name is read from the reply, not from the request body, so toasts depend on
            // the server echoing it.
            String task = result.get("task");
            // Returning here skips all point handling once the login has been cleared.
            if("invalid token".equals(resultStr)){
                //清空数据
                PreferenceBusinessTool.clearLoginUserInfo(context);
                LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(AppConstants.userLogoutAction));
                return;
            }
            if("OK".equals(resultStr)){
                if("task_account".equals(task)){
                    // Clearing this flag makes PointsManager.metCondition return false for
                    // "task_account" until the flag is set again.
                    PreferenceAccessTools.setFirstAccountTodayFlag(context, false);
                }
                try {
                    // -1 marks a value as absent, so the draw flag is set only when the reply
                    // carries both numbers.
                    int continuousDay = -1, circleDay = -1;
                    if(result.containsKey("totalPoints")){
                        // A non-numeric value jumps to the catch and skips every later key. For
                        // example, a bad "totalPoints" means the streak is not stored either.
                        int totalPoints = Integer.parseInt(result.get("totalPoints"));
                        PreferenceAccessTools.setUserPoints(context, totalPoints);
                    }
                    if(result.containsKey("continuousDay")){
                        continuousDay = Integer.parseInt(result.get("continuousDay"));
                        PreferenceAccessTools.setContinuousDay(context, continuousDay);
                    }
                    if (result.containsKey("circleDay")) {
                        circleDay = Integer.parseInt(result.get("circleDay"));
                        PreferenceAccessTools.setCircleDay(context, circleDay);

                    }
                    // Example: a streak of 7 and a cycle of 7 sets the flag. A streak of 3 and a
                    // cycle of 7 leaves the stored flag unchanged rather than clearing it.
                    if(continuousDay >0 && circleDay>0 && continuousDay == circleDay){
                        PreferenceAccessTools.setShowDrawPointFlag(context, true);
                    }
                    if(result.containsKey("points")){
                        int points = Integer.parseInt(result.get("points"));
                        String msg = null;
                        // Positive points toast only for "task_account" and "task_draw". Zero
                        // toasts only for a draw. Negative values show nothing.
                        if(points > 0) {
                            if("task_account".equals(task)) {
                                msg = String.format(context.getString(R.string.points_successfullyAccountPointHint), points);
                            } else if("task_draw".equals(task)){
                                msg = String.format(context.getString(R.string.points_drawPointHint), points);
                            }
                            if(msg != null){
                                BaseTools.showMyToast(context, Gravity.BOTTOM, msg, Toast.LENGTH_LONG);
                            }
                        } else if(points == 0){
                            if("task_draw".equals(task)){
                                BaseTools.showMyToast(context, Gravity.BOTTOM, context.getString(R.string.points_drawPointZeroHint), Toast.LENGTH_LONG);
                            }
                        }
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
