/*
 * Static helpers for task-based points. addPoint sends the user token, client info and task name
 * through PointsTask, which handles the reply. metCondition decides whether a task currently
 * qualifies for a reward.
 */
package com.cysavel.zsp.DailyAccounting.user.points;

import android.content.Context;

import com.cysavel.zsp.DailyAccounting.utils.BaseTools;
import com.cysavel.zsp.DailyAccounting.utils.PreferenceAccessTools;

import org.json.JSONException;
import org.json.JSONObject;

public class PointsManager {

    /**
     * Fire-and-forget: JSON errors are only logged, and the result is processed in
     * PointsTask.onPostExecute.
     */
    public static void addPoint(Context context, String task){
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject();
            jsonObject.put("uT",PreferenceAccessTools.getUserToken(context));
            jsonObject.put("uClient",BaseTools.getClientInfo(context));
            jsonObject.put("task",task);
            new PointsTask(context, jsonObject).execute("https://api.service.example/DailyAccountService/points/add");
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Returns false when there is no user token. Only "task_account" can qualify, and only while
     * the first-account-today flag is set. PointsTask clears that flag after an "OK" reply for
     * that task.
     */
    public static boolean metCondition(Context context, String task){
        if(BaseTools.isEmpty(PreferenceAccessTools.getUserToken(context))){
            return false;
        }
        if("task_account".equals(task)){
            return PreferenceAccessTools.isFirstAccountToday(context);
        }
        return false;
    }
}
