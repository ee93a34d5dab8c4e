/*
 * Uploads local data to the cloud on the network executor, either as a full snapshot of three
 * tables or as the queued change records. The queued records are read before the tables, and after
 * an OK reply exactly those records are deleted, so later changes wait for the next run. An OK
 * full upload clears the upload-all flag and stores the upload time. Any non-OK reply sets the
 * flag, so the next sync is a full one. The optional callback brackets the work on the network
 * thread.
 */
package com.cysavel.zsp.DailyAccounting.sync;

import com.cysavel.zsp.DailyAccounting.DaApplication;
import com.cysavel.zsp.DailyAccounting.persistence.entity.AccountBookEntity;
import com.cysavel.zsp.DailyAccounting.persistence.entity.DayBookEntity;
import com.cysavel.zsp.DailyAccounting.persistence.entity.SyncOperationEntity;
import com.cysavel.zsp.DailyAccounting.user.MySyncStatusObserver;
import com.cysavel.zsp.DailyAccounting.utils.BaseTools;
import com.cysavel.zsp.DailyAccounting.utils.DBTools;
import com.cysavel.zsp.DailyAccounting.utils.HttpTool;
import com.cysavel.zsp.DailyAccounting.utils.PreferenceAccessTools;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Date;
import java.util.Map;

import app.core.DataRepository;

/**
 * 云同步: "all_upload" 上传全部账本, 类别和账目; "delta_upload" 上传记录下来的改动.
 * 在网络线程上执行, 立即返回. 是否有云端自动备份（CADB）特权由调用方判断.
 */
public class SyncUtils {

    public static void cloudSync(final DaApplication app, final String mode) {
        cloudSync(app, mode, null);
    }

    /**
     * @param callback 同步开始和结束时得到通知, 可为 null
     */
    public static void cloudSync(final DaApplication app, final String mode, final MySyncStatusObserver.Callback callback) {
        // 令牌在调用时读取: 注销前发起的同步仍用注销前的令牌
        final String userToken = PreferenceAccessTools.getUserToken(app);
        app.getAppExecutors().networkIO().execute(() -> {
            // Both callbacks run on the network thread, and the finish call also follows the early
            // returns inside upload.
            if (callback != null) {
                callback.onSyncsStarted();
            }
            upload(app, mode, userToken);
            if (callback != null) {
                callback.onSyncsFinished();
            }
        });
    }

    private static void upload(final DaApplication app, final String mode, final String userToken) {
        DataRepository repository = app.getRepository();
        JSONObject request = new JSONObject();
        String url;
        // 先取改动记录再读表: 读表之后新记录的改动留待下次
        SyncOperationEntity[] ops = repository.getSyncOperations();
        try {
            request.put("uT", userToken);
            request.put("uClient", BaseTools.getClientInfo(app));
            // In full mode the queued records are not sent, but they are still deleted after an OK
            // reply because they were read before the tables.
            if ("all_upload".equals(mode)) {
                request.put("account_books", DBTools.toJSONArray(
                        repository.getAllAccountBooks().toArray(new AccountBookEntity[0])));
                request.put("category", DBTools.toJSONArray(repository.getCategoriesArray()));
                request.put("daybook", DBTools.toJSONArray(
                        repository.getAllDayBooks().toArray(new DayBookEntity[0])));
                url = HttpTool.REQUEST_URL_SYNC_UPLOAD_ALL;
            } else if ("delta_upload".equals(mode)) {
                // Nothing queued means no request and no flag change.
                if (ops.length == 0) {
                    return;
                }
                request.put("operations", DBTools.toJSONArray(ops));
                url = HttpTool.REQUEST_URL_SYNC_DELTA;
            } else {
                // An unknown mode sends nothing.
                return;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // A serialization error returns without sending a request, leaving the queued records
            // and flags as they were.
            return;
        }
        Map<String, String> result = HttpTool.postRequestJsonWithExceptionHandler(url, request);
        if ("OK".equals(result.get("result"))) {
            // 只删除已上传的改动, 上传期间新记录的留待下次
            repository.deleteSyncOperations(ops);
            if ("all_upload".equals(mode)) {
                // Only a full upload updates the last-full-upload time.
                PreferenceAccessTools.setSyncUploadAllFlag(app, false);
                PreferenceAccessTools.setSyncUploadAllTime(app, BaseTools.dateToString(new Date()));
            }
        } else {
            // 上传失败, 下次改为全量上传
            PreferenceAccessTools.setSyncUploadAllFlag(app, true);
        }
    }
}
