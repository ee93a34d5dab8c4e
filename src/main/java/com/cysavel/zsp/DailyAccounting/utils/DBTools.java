/*
 * Static helpers for the local category and day-book data and for turning entities into JSON for
 * sync. Category seeding reads comma-separated resource lists chosen by an account-book type
 * string, inserts them through the application's DB helper, then may log them with
 * DeltaDataRecorder; addCategoryItem inserts one row and logs its own insert operation.
 * queryCategoryAmount totals day-book amounts per category, makePlaceholders builds SQL bind
 * lists, and the toJSONArray overloads serialize sync operations, categories, day books and
 * account books with snake_case keys. No state is kept between calls.
 */
package com.cysavel.zsp.DailyAccounting.utils;

import android.text.TextUtils;

import com.cysavel.zsp.DailyAccounting.DaApplication;
import com.cysavel.zsp.DailyAccounting.R;
import com.cysavel.zsp.DailyAccounting.persistence.entity.AccountBookEntity;
import com.cysavel.zsp.DailyAccounting.persistence.entity.CategoryEntity;
import com.cysavel.zsp.DailyAccounting.persistence.entity.DayBookEntity;
import com.cysavel.zsp.DailyAccounting.persistence.entity.SettingEntity;
import com.cysavel.zsp.DailyAccounting.persistence.entity.SyncOperationEntity;
import com.cysavel.zsp.DailyAccounting.report.CategoryAmountPair;
import com.cysavel.zsp.DailyAccounting.sync.DeltaDataRecorder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DBTools {

    /**
     * Builds the single settings row with id 1, the day picker flag set to 1 and records ordered
     * by happen_date descending, so the newest dates come first.
     */
    public static SettingEntity createDefaultSetting() {
        SettingEntity settingEntity = new SettingEntity();

        settingEntity.setId(1);
        settingEntity.setDayPickerVisibility(1);
        settingEntity.setSortBy("happen_date");
        settingEntity.setOrder("DESC");

        return settingEntity;
    }

    /**
     * The type string is compared with three localized resource strings to pick a pair of expense
     * and income lists; if it matches none, both lists stay null.
     */
    public static void insertDefaultCategories(DaApplication application, int accountBookId, String type, boolean isSyncOn) {
        String costCategories = null;
        String incomeCategories = null;
        if (application.getString(R.string.str_pay_type).equals(type)) {
            // 支出
            costCategories = application.getString(R.string.default_expenses_categories);
            incomeCategories = application.getString(R.string.default_income_categories);
        } else if (application.getString(R.string.str_income_type).equals(type)) {
            // 收入
            costCategories = application.getString(R.string.default_income_expences_categories);
            incomeCategories = application.getString(R.string.default_income_income_categories);
        } else if (application.getString(R.string.str_accounting).equals(type)) {
            // 转账
            costCategories = application.getString(R.string.default_transfer_expences_categories);
            incomeCategories = application.getString(R.string.default_transfer_income_categories);
        }

        List<CategoryEntity> categories = new ArrayList<>();
        // Category lists are comma-separated resource strings. Expense rows get type -1 and income
        // rows get type 1.
        if (!BaseTools.isEmpty(costCategories)) {
            // 插入支出
            for (String category : costCategories.split(",")) {
                // Expense rows are added before income rows, each in resource order, so "A,B"
                // yields two rows; split does not trim, so "A, B" would store " B".
                categories.add(new CategoryEntity(-1, category, accountBookId));
            }
        }

        if (!BaseTools.isEmpty(incomeCategories)) {
            // 插入收入
            for (String category : incomeCategories.split(",")) {
                categories.add(new CategoryEntity(1, category, accountBookId));
            }
        }

        // 插入到数据库中
        application.getDBHelper().insertCategories(categories);

        // 记录增量日志
        if (isSyncOn && DeltaDataRecorder.metCondition(application)) {
            // The delta log is written only when the caller's sync flag is on and
            // DeltaDataRecorder.metCondition agrees; it receives the same list that was just
            // inserted.
            new DeltaDataRecorder(application).recordAddCategoriesOperation(categories);
        }
    }

    /**
     * Returns a comma-separated list of len question marks for an SQL IN clause, e.g. 3 gives
     * "?,?,?"; zero or negative gives an empty string.
     */
    public static String makePlaceholders(int len) {
        if(len < 1) {
            return "";
        }

        // Capacity len*2-1 is the exact output length: 3 marks plus 2 commas is 5.
        StringBuilder sb = new StringBuilder(len *2 - 1);
        sb.append("?");
        for(int i = 1; i < len; i++) {
            sb.append(",?");
        }
        return sb.toString();
    }

    /**
     * Returns null for a null list and an empty array for an empty one; otherwise sums amounts per
     * category name over entries whose type equals recordType and skips the rest, e.g. food 10,
     * food 5, rent 100 give food 15 and rent 100.
     */
    public static CategoryAmountPair[] queryCategoryAmount(List<DayBookEntity> dayBookEntities, int recordType) {
        if (dayBookEntities == null) {
            return null;
        } else if (dayBookEntities.size() == 0) {
            return new CategoryAmountPair[0];
        }

        int i = 0;
        Map<String, Double> retMap = new HashMap<>();
        for (DayBookEntity dayBookEntity : dayBookEntities) {
            if (recordType == dayBookEntity.getType()) {
                String category = dayBookEntity.getCategory();
                double amount = dayBookEntity.getAmount();
                if (retMap.containsKey(category)) {
                    retMap.put(category, retMap.get(category) + amount);
                } else {
                    retMap.put(category, amount);
                }
            }
        }

        // One slot per distinct category; slots are filled in HashMap iteration order, which is
        // arbitrary, and Arrays.sort then orders them by CategoryAmountPair's own comparison. If
        // no entry matched the type, the result is an empty array.
        CategoryAmountPair[] rets = new CategoryAmountPair[retMap.size()];
        for (String category : retMap.keySet()) {
            rets[i++] = new CategoryAmountPair(category, retMap.get(category));
        }
        // rank
        Arrays.sort(rets);
        return rets;
    }

    /**
     * 向分类表中添加条目
     * @param application
     * @param id this para will be automatically generated in table
     * @param cType
     * @param categoryName
     * @param accountBookId
     */
    public static void addCategoryItem(DaApplication application, int id, int cType, String categoryName, int accountBookId, boolean isSyncOn) {

        // The constructor already sets type, name and book id; the setters below assign the same
        // values again.
        CategoryEntity category = new CategoryEntity(cType, categoryName, accountBookId);
        // A positive id forces that primary key; otherwise the table generates one on insert.
        if (id > 0) {
            category.setId(id);
        }
        category.setType(cType);
        category.setCategory(categoryName);
        category.setAccountBookId(accountBookId);

        // record
        long newId = application.getDBHelper().insertCategory(category);

        // A log entry is made only when insertCategory returns a positive row id and the sync flag
        // is on; DeltaDataRecorder.metCondition is not consulted here, unlike
        // insertDefaultCategories.
        if (newId > 0 && isSyncOn) {
            JSONObject content = category.toJSONObject();
            // Without an explicit id the JSON content omits id, and the new row is identified only
            // by newId passed to addOperation.
            if (id <= 0) {
                content.remove("id");
            }
            DeltaDataRecorder recorder = new DeltaDataRecorder(application);
            recorder.addOperation("insert", "category", newId, content.toString());
        }
    }

    /**
     * Null or empty input yields null rather than an empty array, so callers must check for null.
     */
    public static JSONArray toJSONArray(SyncOperationEntity[] ops) {
        if (ops == null || ops.length == 0) {
            return null;
        }
        JSONArray ret = new JSONArray();
        try {
            for (SyncOperationEntity op : ops) {
                int id = op.getId();
                String table_name = op.getTableName();
                int rowid = op.getRowId();
                String operation = op.getOp();
                String content = op.getContent();
                if (TextUtils.isEmpty(content)) {
                    content = "";
                }
                String create_time = BaseTools.dateToString(op.getCreateTime());

                JSONObject obj = new JSONObject();
                obj.put("id", id);
                obj.put("table_name", table_name);
                obj.put("rowid", rowid);
                obj.put("op", operation);
                // Stored content is embedded as a nested JSON object, and empty content becomes
                // "". Content that is not valid JSON throws JSONException, which ends the loop
                // early.
                obj.put("content", content.equals("")? "": new JSONObject(content));
                obj.put("create_time", create_time);
                ret.put(obj);
            }
            return ret;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Same null-for-empty rule; each category becomes an object with id, type, category and
     * account_book_id.
     */
    public static JSONArray toJSONArray(CategoryEntity[] categories) {
        if (categories == null || categories.length == 0) {
            return null;
        }

        JSONArray ret = new JSONArray();
        try {
            for (CategoryEntity category : categories) {
                long id = category.getId();
                int type = category.getType();
                String category_ = category.getCategory();
                int account_book_id = category.getAccountBookId();

                JSONObject obj = new JSONObject();
                obj.put("id", id);
                obj.put("type", type);
                obj.put("category", category_);
                obj.put("account_book_id", account_book_id);
                ret.put(obj);
            }
            return ret;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Dates go through BaseTools.dateToString, so happen_date is sent in whatever text format that
     * method produces.
     */
    public static JSONArray toJSONArray(DayBookEntity[] dayBooks) {
        if (dayBooks == null || dayBooks.length == 0) {
            return null;
        }

        JSONArray ret = new JSONArray();
        try {
            for (DayBookEntity dayBook : dayBooks) {
                long id = dayBook.getId();
                int type = dayBook.getType();
                String category = dayBook.getCategory();
                double amount = dayBook.getAmount();
                String happen_date = BaseTools.dateToString(dayBook.getHappenDate());
                String note = dayBook.getNote();
                int account_book_id = dayBook.getAccountBookId();
                String images = dayBook.getImages();

                JSONObject obj = new JSONObject();
                obj.put("id", id);
                obj.put("type", type);
                obj.put("category", category);
                obj.put("amount", amount);
                obj.put("happen_date", happen_date);
                obj.put("note", note);
                obj.put("account_book_id", account_book_id);
                // An empty or missing image list is sent as "" instead of being left out.
                obj.put("images", BaseTools.isEmpty(images)? "": images);
                ret.put(obj);
            }
            return ret;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Account books carry id, name, note and create_time; the same null return and partial-array
     * behaviour apply as in the other overloads.
     */
    public static JSONArray toJSONArray(AccountBookEntity[] accountBooks) {
        if (accountBooks == null || accountBooks.length == 0) {
            return null;
        }

        JSONArray ret = new JSONArray();
        try {
            for (AccountBookEntity accountBookEntity : accountBooks) {
                int id = accountBookEntity.getId();
                String name = accountBookEntity.getName();
                String note = accountBookEntity.getNote();
                String createTime = BaseTools.dateToString(accountBookEntity.getCreateTime());

                JSONObject obj = new JSONObject();
                obj.put("id", id);
                obj.put("name", name);
                obj.put("note", note);
                obj.put("create_time", createTime);
                ret.put(obj);
            }
            return ret;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ret;
    }
}
