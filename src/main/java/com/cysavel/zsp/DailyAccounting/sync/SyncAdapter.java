/*
 * Performs a blocking full download. It posts the user token and client info, and on an OK reply
 * parses the account book, category and day book rows, which arrive as JSON text, into entities.
 * Parsing finishes before anything local is touched, so a malformed reply leaves the database as
 * it was and turns the result into an invalid-request reply. On success the repository swaps in
 * the downloaded rows, and a local broadcast announces that the download has ended. Any non-OK
 * reply is returned as received.
 */
package com.cysavel.zsp.DailyAccounting.sync;

import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.cysavel.zsp.DailyAccounting.DaApplication;
import com.cysavel.zsp.DailyAccounting.persistence.entity.AccountBookEntity;
import com.cysavel.zsp.DailyAccounting.persistence.entity.CategoryEntity;
import com.cysavel.zsp.DailyAccounting.persistence.entity.DayBookEntity;
import com.cysavel.zsp.DailyAccounting.utils.BaseTools;
import com.cysavel.zsp.DailyAccounting.utils.DACommMessageProtocol;
import com.cysavel.zsp.DailyAccounting.utils.HttpTool;
import com.cysavel.zsp.DailyAccounting.utils.PreferenceAccessTools;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.core.AppConstants;

/**
 * 从云端下载全部账本、类别和账目, 替换本地数据库中的数据.
 */
public class SyncAdapter {

    /**
     * 同步执行, 须在后台线程调用. 返回服务器的应答, 其中 "result" 为 "OK"、"no data" 或错误信息; 不会为 null.
     */
    public static Map<String, String> downloadAllSync(DaApplication app) {
        JSONObject request = new JSONObject();
        try {
            request.put("uT", PreferenceAccessTools.getUserToken(app));
            request.put("uClient", BaseTools.getClientInfo(app));
        } catch (JSONException e) {
            // A failed put is only logged; the request is still sent with whatever fields were
            // added.
            e.printStackTrace();
        }
        Map<String, String> result = HttpTool.postRequestJsonWithExceptionHandler(HttpTool.REQUEST_URL_SYNC_DOWNLOAD_ALL, request);
        // Error replies and the no-data reply return here untouched, before any parsing or
        // deletion.
        if (!DACommMessageProtocol.RESULT_OK.equals(result.get("result"))) {
            return result;
        }
        // 各表的行与 DBTools.toJSONArray 的格式相同
        List<AccountBookEntity> books = new ArrayList<>();
        List<CategoryEntity> categories = new ArrayList<>();
        List<DayBookEntity> dayBooks = new ArrayList<>();
        try {
            // A missing or empty table string parses as no rows, so the replace still runs with an
            // empty list for that table.
            JSONArray rows = array(result.get("account_books"));
            for (int i = 0; i < rows.length(); i++) {
                JSONObject o = rows.getJSONObject(i);
                books.add(new AccountBookEntity(o.getInt("id"), string(o, "name"), string(o, "note"),
                        BaseTools.stringToDate(string(o, "create_time"))));
            }
            rows = array(result.get("category"));
            for (int i = 0; i < rows.length(); i++) {
                JSONObject o = rows.getJSONObject(i);
                // The id is set after construction because the constructor takes only the type,
                // name and book id.
                CategoryEntity category = new CategoryEntity(o.getInt("type"), string(o, "category"), o.getInt("account_book_id"));
                category.setId(o.getLong("id"));
                categories.add(category);
            }
            rows = array(result.get("daybook"));
            for (int i = 0; i < rows.length(); i++) {
                JSONObject o = rows.getJSONObject(i);
                DayBookEntity dayBook = new DayBookEntity();
                dayBook.setId(o.getLong("id"));
                dayBook.setType(o.getInt("type"));
                dayBook.setCategory(string(o, "category"));
                dayBook.setAmount(o.getDouble("amount"));
                dayBook.setHappenDate(BaseTools.stringToDate(string(o, "happen_date")));
                dayBook.setNote(string(o, "note"));
                dayBook.setAccountBookId(o.getInt("account_book_id"));
                dayBook.setImages(string(o, "images"));
                dayBooks.add(dayBook);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // The reply map is reused and its result field overwritten, so callers read a single
            // outcome field either way.
            result.put("result", DACommMessageProtocol.RESULT_INVALID_REQUEST);
            return result;
        }

        // 在一个事务里先删除本地数据, 再按外键的顺序（账本、类别、账目）插入云端数据
        app.getRepository().replaceAllData(books, categories, dayBooks);

        // Sent only after the replace returns, so receivers can reload local data.
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent(AppConstants.syncDownloadAllFinishAction));
        return result;
    }

    private static JSONArray array(String json) throws JSONException {
        return BaseTools.isEmpty(json) ? new JSONArray() : new JSONArray(json);
    }

    private static String string(JSONObject o, String key) {
        // A JSON null becomes a Java null instead of text; other values, numbers included, come
        // back as strings.
        return o.isNull(key) ? null : o.optString(key);
    }
}
