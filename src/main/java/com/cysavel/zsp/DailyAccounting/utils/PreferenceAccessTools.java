/*
 * Stores the app's settings, login data, ad state, sync state and download state in one private
 * SharedPreferences file, through static getters and setters. Every accessor gets the store
 * through getSharedPreferences and writes with apply. A write is therefore visible in memory at
 * once, while the disk write happens asynchronously. Many keys are built at call time from a
 * constant plus a place code, index, book id or suffix, so one constant yields a separate entry
 * per ad slot, alarm or account book. Top categories are kept as a size entry plus numbered
 * entries, and upgradePreference moves older single-book keys into the per-book form under book id
 * 1.
 */
package com.cysavel.zsp.DailyAccounting.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.cysavel.zsp.DailyAccounting.R;
import com.cysavel.zsp.DailyAccounting.ui.main.OverViewAtv;

import app.core.AppConstants;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Holds no instance state; every member is static and all data lives in the preference file named
 * below.
 */
public class PreferenceAccessTools {

    /**
     * Name of the single preference file shared by every accessor; changing it would orphan all
     * values already saved on devices.
     */
    private static final String PREFERENCE_NAME = "com.cysavel.zsp.DailyAccounting_PREF";

    /**
     * Plain keys below are used exactly as written; the grouped keys further down are prefixes or
     * suffixes that get a variable part attached.
     */
    private static final String KEY_NICK_NAME = "nick_name";
    private static final String KEY_EMAIL = "email";
    private static final String KEY_LOGIN_TYPE = "login_type";//记录登录方式
    public static final String KEY_THOUSANDS_SEP = "amount_thousands_separator";//金额千分位分隔符
    private static final String KEY_USER_PRIVILEGES = "user_privileges";//用户权限

    private static final String KEY_SHOW_PERCENT_IN_PIE = "show_percent_in_pie";//报表是否显示百分比
    private static final String KEY_ACCOUNT_CIRCLE_DAY = "account_circle_day";//记账周期
    private static final String KEY_ACCOUNT_CONTINUOUS_DAY = "account_continuous_day";//连续记账天数
    private static final String KEY_PREFERRED_BOOK_ID = "preferred_book_id";//偏好账本
    private static final String KEY_PREFERRED_PAY_METHOD = "preferred_pay_method";//偏好支付方式
    private static final String KEY_PREFERRED_QUERY_PERIOD = "preferred_query_period";//偏好查询周期
    private static final String KEY_PREFERRED_COMPARE_DATE_TYPE = "preferred_compareDate_type";//偏好同期报表中的比较日期类型
    private static final String KEY_FROM_TO_DATE = "from_to_date";//上次查询的起始日期
    private static final String KEY_USER_TOKEN = "user_token";//用户身份标识码
    private static final String KEY_FIRST_ACCOUNT_TODAY = "first_account_today";//是否今日首次记账
    private static final String KEY_BOOK_ORDER = "book_order";//账本排序
    private static final String KEY_SYNC_UPLOAD_ALL_TIME = "sync_upload_all_time";//上次数据全量上传时间
    private static final String KEY_SYNC_UPLOAD_ALL_FLAG = "sync_upload_all_flag";//是否同步全部数据
    private static final String KEY_DOWNLOAD_ID = "download_id";//下载id
    private static final String KEY_UPDATE_DOWNLOAD_ID = "update_download_id";//升级下载id
    private static final String KEY_IGNORE_THIS_VERSION = "ignore_this_version";//选择忽此版本更新
    public static final String KEY_FIRST_OPEN_APP = "first_open_app";//是否第一次启动App
    public static final String KEY_FIRST_ADD_BOOK = "first_add_book";//是否第一次添加账本
    private static final String KEY_SHOW_DRAW_POINT_FLAG = "show_draw_point_flag";//展示积分信息
    private static final String KEY_USER_POINTS = "user_points";//积分数
    private static final String KEY_VALID_COUPON_COUNT = "valid_coupon_count";//可使用优惠券张数
    private static final String KEY_VALID_COUPON_INFO = "valid_coupon_info";//可使用优惠券信息
    private static final String KEY_PRIVILEGE_EXPIRY_NOT_WARNING = "privilege_expiry_not_warning";//权限到期忽略提醒
    private static final String KEY_EXCEL_PRIVILEGE_TRIAL_NUMBER = "excel_try_num";//Excel权限尝试转换次数
    /**
     * Each alarm key serves two roles: it is a case label in getAlarmData, and it is the prefix
     * for four entries ending in _content, _time, _repeat and _onoff.
     */
    public static final String KEY_ALARM1 = "alarm1";
    public static final String KEY_ALARM2 = "alarm2";
    public static final String KEY_ALARM3 = "alarm3";
    private static final String KEY_SERVICE_URLS_UPDATE_TIME = "service_urls_update_time";//云服务器地址列表更新时间

    //分类自动选择
    private static final String KEY_PREFERRED_CATEGORY_IN = "preferred_catg_in_";//偏好收入分类
    /**
     * Per-book prefixes end in an underscore and get the book id appended, so expense for book 3
     * is stored under preferred_catg_out_3. The upgrade routines rebuild the older key names by
     * trimming that trailing underscore.
     */
    private static final String KEY_PREFERRED_CATEGORY_OUT = "preferred_catg_out_";//偏好支出分类
    private static final String KEY_PREFERRED_CATEGORY_TYPE = "preferred_catg_type_";//偏好收支类型

    //广告
    private static final String KEY_AD_UPDATE_DATE = "ad_update_date_";//广告更新日期
    private static final String KEY_AD_CLICK_URL = "ad_click_url_";//广告点击来源
    /**
     * These three are suffixes, not prefixes: they go after the place code, so place code home
     * gives home_position.
     */
    private static final String KEY_AD_FLOAT_CLICK_URL = "_click_url";//浮动广告点击url
    private static final String KEY_AD_FLOAT_POSITION = "_position";//浮动广告坐标
    private static final String KEY_AD_FLOAT_UPDATE_DATE = "_update_date";//广告更新日期(广告位各自独立)
    private static final String KEY_AD_PLATFORM = "ad_platform_";//广告平台选择
    /**
     * Only the default differs between the two interval keys: 5 days here and 15 days for the
     * custom interval.
     */
    private static final String KEY_AD_PLATFORM_INTERVAL = "ad_platform_interval";//广告轮询间隔(天)
    private static final String KEY_AD_CUSTOM_INTERVAL = "ad_custom_interval";//广告轮询间隔(天)
    private static final String KEY_AD_CUSTOM_ONOFF = "ad_custom_onoff_";//推广对应位置是否开关
    private static final String KEY_AD_CUSTOM_IDX = "ad_custom_idx_";//推广对应位置图片索引
    private static final String KEY_AD_GDT_TYPE = "ad_gdt_type_";//广点通广告类型

    //热门分类(分别为收入和支出)
    private static final String KEY_TOP_CATEGORY_INCOME = "top_category_income_";
    /**
     * The prefix gets the book id, then _size or _ and an index, as in top_category_expense_2_size
     * and top_category_expense_2_0.
     */
    private static final String KEY_TOP_CATEGORY_EXPENSE = "top_category_expense_";

    /**
     * 第一次启动App
     *
     * @param context 上下文
     * @param flag    boolean值
     */
    public static void setFirstOpenAppFlag(Context context, boolean flag) {
        // Shares the key with isFirstOpenAppFlag, which treats a missing entry as true.
        SharedPreferences preferences = getSharedPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(KEY_FIRST_OPEN_APP, flag);
        editor.apply();
    }

    /**
     * 是否是第一次启动App
     *
     * @param context 上下文
     * @return true:是; false:不是
     */
    public static boolean isFirstOpenAppFlag(Context context) {
        // Returns true until a value has been written, so a fresh install reads as a first launch.
        return getSharedPreferences(context).getBoolean(KEY_FIRST_OPEN_APP, true);
    }

    /**
     * 设置是否第一次添加账本
     *
     * @param context 上下文
     * @param flag    boolean值
     */
    public static void setFirstAddBookFlag(Context context, boolean flag) {
        // Written as a single chained call; nothing in this class reads this key back, but hasKey
        // can check it.
        getSharedPreferences(context).edit().putBoolean(KEY_FIRST_ADD_BOOK, flag).apply();
    }

    public static void setFloatAdPosition(Context context, String placecode, int x, int y) {
        // Both coordinates are packed into one string, so x 120 and y 340 are saved as "120,340";
        // getFloatAdPosition parses it back.
        getSharedPreferences(context).edit().putString(placecode + KEY_AD_FLOAT_POSITION, x + "," + y).apply();
    }

    /**
     * 获取浮动广告位置
     */
    public static int[] getFloatAdPosition(Context context, String placecode) {
        // A null default lets the check below treat a missing position the same as an empty one.
        String result = getSharedPreferences(context).getString(placecode + KEY_AD_FLOAT_POSITION, null);
        // A missing or empty value returns null, which signals that no position is stored.
        if(!TextUtils.isEmpty(result)){
            String[] xy = result.split(",");
            // Exactly two parts are required. "1,2,3" fails this check, and so does "5,", because
            // split drops the trailing empty string.
            if(xy.length == 2){
                int[] pos = new int[2];
                // Negative values such as "-5,10" parse normally; any part that is not an integer
                // returns null instead of throwing.
                try {
                    pos[0] = Integer.parseInt(xy[0]);
                    pos[1] = Integer.parseInt(xy[1]);
                } catch (NumberFormatException e) {
                    return null;
                }
                return pos;
            }
        }
        return null;
    }

    public static void setADFloatClickUrl(Context context, String placecode, String url) {
        getSharedPreferences(context).edit().putString(placecode + KEY_AD_FLOAT_CLICK_URL, url).apply();
    }

    /**
     * 获取浮动广告点击url
     */
    public static String getAdFloatClickUrl(Context context, String placecode) {
        // With no URL saved for this slot, the app store URL from AppConstants is returned
        // instead.
        return getSharedPreferences(context).getString(placecode + KEY_AD_FLOAT_CLICK_URL, AppConstants.appStoreUrl);
    }

    public static void setAdFloatUpdateDate(Context context, String placecode, String date) {
        getSharedPreferences(context).edit().putString(placecode + KEY_AD_FLOAT_UPDATE_DATE, date).apply();
    }

    /**
     * 获取浮动广告位更新日期
     */
    public static String getAdFloatUpdateDate(Context context, String placecode) {
        // A slot that was never recorded yields a fixed default timestamp string rather than null,
        // so callers always get a parsable value.
        return getSharedPreferences(context).getString(placecode + KEY_AD_FLOAT_UPDATE_DATE, "2017-01-01 00:00:00");
    }

    public static void setPreferredAdPlatform(Context context, String placecode, String platform) {
        getSharedPreferences(context).edit().putString(KEY_AD_PLATFORM + placecode, platform).apply();
    }

    /**
     * 获取偏好的广告平台
     */
    public static String getPreferredAdPlatform(Context context, String placecode) {
        // Each place code has its own platform entry; the default is "tencent".
        return getSharedPreferences(context).getString(KEY_AD_PLATFORM + placecode, "tencent");
    }

    public static void setAdPlatformInterval(Context context, int days) {
        getSharedPreferences(context).edit().putInt(KEY_AD_PLATFORM_INTERVAL, days).apply();
    }

    /**
     * 获取广告平台轮询间隔,单位为天
     */
    public static int getAdPlatformInterval(Context context) {
        // The interval is in days; the default is 5.
        return getSharedPreferences(context).getInt(KEY_AD_PLATFORM_INTERVAL, 5);
    }

    public static void setAdCustomInterval(Context context, int days) {
        getSharedPreferences(context).edit().putInt(KEY_AD_CUSTOM_INTERVAL, days).apply();
    }

    /**
     * 获取自定义广告轮询间隔,单位为天
     */
    public static int getAdCustomInterval(Context context) {
        // The interval is in days; the default is 15.
        return getSharedPreferences(context).getInt(KEY_AD_CUSTOM_INTERVAL, 15);
    }

    public static void setAdUpdateDate(Context context, int index, String updateDate) {
        // The index is appended as text, so index 2 is stored under ad_update_date_2.
        getSharedPreferences(context).edit().putString(KEY_AD_UPDATE_DATE + index, updateDate).apply();
    }

    /**
     * @param context 上下文
     * @param index   广告游标
     */
    public static void removeAdUpdateDate(Context context, int index) {
        // After removal, getAdUpdateDate falls back to its fixed default timestamp for this index.
        getSharedPreferences(context).edit().remove(KEY_AD_UPDATE_DATE + index).apply();
    }


    public static String getAdUpdateDate(Context context, int index) {
        return getSharedPreferences(context).getString(KEY_AD_UPDATE_DATE + index, "2017-01-01 00:00:00");
    }

    /**
     * 设置广点通广告类型
     */
    public static void setGdtAdType(Context context, String placecode, String type){
        getSharedPreferences(context).edit().putString(KEY_AD_GDT_TYPE + placecode, type).apply();
    }

    /**
     * 获取广点通广告类型
     */
    public static String getGdtAdType(Context context, String placecode) {
        // The default type is "banner" when nothing is saved for the place code.
        return getSharedPreferences(context).getString(KEY_AD_GDT_TYPE + placecode, "banner");
    }

    /**
     * @param context 上下文
     * @param index   广告游标
     * @param url     广告点击地址
     */
    public static void setADClickUrl(Context context, int index, String url) {
        // Indexed the same way as the update date, so one index ties a click URL to its update
        // date.
        getSharedPreferences(context).edit().putString(KEY_AD_CLICK_URL + index, url).apply();
    }

    /**
     * @param context 上下文
     * @param index   广告游标
     */
    public static void removeADClickUrl(Context context, int index) {
        // After removal, getAdClickUrl returns the app store URL for this index.
        getSharedPreferences(context).edit().remove(KEY_AD_CLICK_URL + index).apply();
    }

    public static String getAdClickUrl(Context context, int index) {
        return getSharedPreferences(context).getString(KEY_AD_CLICK_URL + index, AppConstants.appStoreUrl);
    }

    /**
     * 设置自定义广告开关
     */
    public static void setAdCustomPlaceOnOff(Context context, String flag, String onoff) {
        // The switch is stored as a string, and the getter compares against the literal "off", not
        // a boolean.
        getSharedPreferences(context).edit().putString(KEY_AD_CUSTOM_ONOFF + flag, onoff).apply();
    }

    /**
     * 获取自定义广告位开关(默认关闭)
     *
     * @return off:关闭 on:开启
     */
    public static String getAdCustomPlaceOnOff(Context context, String flag) {
        // Missing entries read as "off", so a slot stays disabled until a value is written.
        return getSharedPreferences(context).getString(KEY_AD_CUSTOM_ONOFF + flag, "off");
    }

    public static void setAdCustomIdx(Context context, String flag, String idx) {
        getSharedPreferences(context).edit().putString(KEY_AD_CUSTOM_IDX + flag, idx).apply();
    }

    public static String getAdCustomIdx(Context context, String flag) {
        // Returns null when no image index is saved for the slot.
        return getSharedPreferences(context).getString(KEY_AD_CUSTOM_IDX + flag, null);
    }

    /**
     * 设置积分显示
     *
     * @param flag    true or false
     */
    public static void setShowDrawPointFlag(Context context, boolean flag) {
        getSharedPreferences(context).edit().putBoolean(KEY_SHOW_DRAW_POINT_FLAG, flag).apply();
    }

    /**
     * 获取积分显示标识(默认展示)
     */
    public static boolean getShowDrawPointFlag(Context context) {
        // Defaults to true, so point info shows until it is switched off.
        return getSharedPreferences(context).getBoolean(KEY_SHOW_DRAW_POINT_FLAG, true);
    }

    /**
     * 设置积分数
     *
     * @param points  积分数
     */
    public static void setUserPoints(Context context, int points) {
        // This value is not computed here; whatever count the caller passes replaces the stored
        // one.
        getSharedPreferences(context).edit().putInt(KEY_USER_POINTS, points).apply();
    }

    /**
     * 获取积分数
     */
    public static int getUserPoints(Context context) {
        // Returns 0 before any value is saved.
        return getSharedPreferences(context).getInt(KEY_USER_POINTS, 0);
    }

    /**
     * 设置可使用优惠券数
     *
     * @param count   优惠券数
     */
    public static void setValidCouponCount(Context context, int count) {
        getSharedPreferences(context).edit().putInt(KEY_VALID_COUPON_COUNT, count).apply();
    }

    /**
     * 获取可使用优惠券数
     */
    public static int getValidCouponCount(Context context) {
        // Returns 0 before any value is saved.
        return getSharedPreferences(context).getInt(KEY_VALID_COUPON_COUNT, 0);
    }


    /**
     * 设置可用优惠券信息
     *
     * @param couponInfo 可用优惠券信息
     */
    public static void setValidCouponInfo(Context context, String couponInfo) {
        getSharedPreferences(context).edit().putString(KEY_VALID_COUPON_INFO, couponInfo).apply();
    }

    /**
     * 获取可用优惠券信息
     */
    public static String getValidCouponInfo(Context context) {
        // Returns null when no coupon info is saved; the string is kept as given, with no parsing
        // here.
        return getSharedPreferences(context).getString(KEY_VALID_COUPON_INFO, null);
    }

    /**
     * @return 下载id
     */
    public static long getDownloadId(Context context) {
        // Returns -1 when no download id has been recorded.
        return getSharedPreferences(context).getLong(KEY_DOWNLOAD_ID, -1);
    }

    /**
     * 开启下载后，记录下载id
     *
     * @param downloadId 下载任务id
     */
    public static void setDownloadId(Context context, long downloadId) {
        getSharedPreferences(context).edit().putLong(KEY_DOWNLOAD_ID, downloadId).apply();
    }

    /**
     * @return 升级下载id
     */
    public static long getUpdateDownloadId(Context context) {
        // This key is separate from the plain download id, so both tasks can be tracked at the
        // same time; -1 means none.
        return getSharedPreferences(context).getLong(KEY_UPDATE_DOWNLOAD_ID, -1);
    }

    /**
     * 开启下载后，记录下载id
     *
     * @param downloadId 下载任务id
     */
    public static void setUpdateDownloadId(Context context, long downloadId) {
        getSharedPreferences(context).edit().putLong(KEY_UPDATE_DOWNLOAD_ID, downloadId).apply();
    }

    /**
     * @return 忽略此版本号
     */
    public static int getIgnoredVersion(Context context) {
        // If the key holds a value of another type, getInt throws ClassCastException, and the
        // catch below turns that into 0.
        try {
            return getSharedPreferences(context).getInt(KEY_IGNORE_THIS_VERSION, 0);
        } catch (ClassCastException e) {
            return 0;
        }

    }

    /**
     * 设置忽略此版本号
     *
     * @param version 版本号
     */
    public static void setIgnoreThisVersion(Context context, int version) {
        getSharedPreferences(context).edit().putInt(KEY_IGNORE_THIS_VERSION, version).apply();
    }

    /**
     * @param context 上下文
     * @return 获取最后上传时间
     */
    public static String getSyncUploadAllTime(Context context) {
        // Returns a fixed default timestamp string when no full upload has been recorded.
        return getSharedPreferences(context).getString(KEY_SYNC_UPLOAD_ALL_TIME, "2017-10-01 00:00:00");
    }

    /**
     * 设置最后上传全部数据时间
     *
     * @param dateTime 最后上传数据日期
     */
    public static void setSyncUploadAllTime(Context context, String dateTime) {
        getSharedPreferences(context).edit().putString(KEY_SYNC_UPLOAD_ALL_TIME, dateTime).apply();
    }

    public static boolean getSyncUploadAllFlag(Context context) {
        // Defaults to false, so a full upload is not flagged until it is set.
        return getSharedPreferences(context).getBoolean(KEY_SYNC_UPLOAD_ALL_FLAG, false);
    }

    /**
     * 设置同步标志
     *
     * @param flag 同步标志
     */
    public static void setSyncUploadAllFlag(Context context, boolean flag) {
        getSharedPreferences(context).edit().putBoolean(KEY_SYNC_UPLOAD_ALL_FLAG, flag).apply();
    }

    public static String getAccountBookOrder(Context context) {
        // Returns null when no order has been saved; the format of the order string is up to the
        // caller.
        return getSharedPreferences(context).getString(KEY_BOOK_ORDER, null);
    }

    /**
     * 设置账本排序
     *
     * @param order 账本排序顺序
     */
    public static void setAccountBookOrder(Context context, String order) {
        getSharedPreferences(context).edit().putString(KEY_BOOK_ORDER, order).apply();
    }

    public static boolean isFirstAccountToday(Context context) {
        // Defaults to true, so the first read of a day counts as the first entry until the flag is
        // cleared.
        return getSharedPreferences(context).getBoolean(KEY_FIRST_ACCOUNT_TODAY, true);
    }

    /**
     * 设置是否今日首次记账
     *
     * @param flag 今日首次记账标志
     */
    public static void setFirstAccountTodayFlag(Context context, boolean flag) {
        getSharedPreferences(context).edit().putBoolean(KEY_FIRST_ACCOUNT_TODAY, flag).apply();
    }

    public static String getUserToken(Context context) {
        // Returns null when no token is stored, for example after removeUserToken.
        return getSharedPreferences(context).getString(KEY_USER_TOKEN, null);
    }

    /**
     * 设置用户身份标识码
     *
     * @param id 身份标识码
     */
    public static void setUserToken(Context context, String id) {
        getSharedPreferences(context).edit().putString(KEY_USER_TOKEN, id).apply();
    }

    public static void removeUserToken(Context context){
        // Deletes the entry rather than storing an empty value, so getUserToken returns null
        // again.
        removeKey(context, KEY_USER_TOKEN);
    }

    /**
     * 上次查询的日期区间(自定义起始日期与结束日期)
     *
     * @param context 上下文
     * @return 上次查询起始日期
     */
    public static String getLastFromToDate(Context context) {
        // Returns the combined from/to string last saved by setLastQueryFromToDate, or null.
        return getSharedPreferences(context).getString(KEY_FROM_TO_DATE, null);
    }

    /**
     * @param dateFromTo 起始日期
     */
    public static void setLastQueryFromToDate(Context context, String dateFromTo) {
        getSharedPreferences(context).edit().putString(KEY_FROM_TO_DATE, dateFromTo).apply();
    }

    /**
     * 获取用户的邮箱
     *
     * @param context 上下文
     */
    public static String getEmail(Context context) {
        return getSharedPreferences(context).getString(KEY_EMAIL, null);
    }

    /**
     * 设置用户邮箱
     *
     * @param context 上下文
     * @param email   用户邮箱
     */
    public static void setEmail(Context context, String email) {
        getSharedPreferences(context).edit().putString(KEY_EMAIL, email).apply();
    }

    /**
     * 删除邮箱
     *
     * @param context 上下文
     */
    public static void removeEmail(Context context) {
        // Deletes the entry, so getEmail returns null afterwards.
        removeKey(context, KEY_EMAIL);
    }

    public static String getUserPrivileges(Context context) {
        // Returns null when no privileges are stored; the string is saved exactly as given.
        return getSharedPreferences(context).getString(KEY_USER_PRIVILEGES, null);
    }

    /**
     * 设置用户权限
     *
     * @param context    上下文
     * @param privileges 用户权限
     */
    public static void setUserPrivileges(Context context, String privileges) {
        getSharedPreferences(context).edit().putString(KEY_USER_PRIVILEGES, privileges).apply();
    }

    /**
     * 删除用户权限
     *
     * @param context 上下文
     */
    public static void removeUserPrivileges(Context context) {
        removeKey(context, KEY_USER_PRIVILEGES);
    }

    public static int getPreferredCompareDateType(Context context) {
        // Returns type 0 before any choice is saved.
        return getSharedPreferences(context).getInt(KEY_PREFERRED_COMPARE_DATE_TYPE, 0);
    }

    /**
     * 记录用户在进行同期比较时使用的比较日期类型
     *
     * @param type 快捷类型
     */
    public static void setPreferredCompareDateType(Context context, int type) {
        getSharedPreferences(context).edit().putInt(KEY_PREFERRED_COMPARE_DATE_TYPE, type).apply();
    }

    public static boolean isThousandsSep(Context context) {
        // Defaults to false, so no thousands separator until enabled.
        return getSharedPreferences(context).getBoolean(KEY_THOUSANDS_SEP, false);
    }

    /**
     * 设置金额千分符
     */
    public static void setThousandsSep(OverViewAtv context, boolean flag) {
        // Accepts only an OverViewAtv, which is used here as the Context.
        getSharedPreferences(context).edit().putBoolean(KEY_THOUSANDS_SEP, flag).apply();
    }

    public static boolean isShowPercentInPieReport(Context context) {
        // Defaults to true, so percentages show in pie charts until turned off.
        return getSharedPreferences(context).getBoolean(KEY_SHOW_PERCENT_IN_PIE, true);
    }

    /**
     * 饼状图是否显示百分比
     */
    public static void setShowPercentInPieReport(Context context, boolean percentAble) {
        getSharedPreferences(context).edit().putBoolean(KEY_SHOW_PERCENT_IN_PIE, percentAble).apply();
    }

    public static int getExcelPrivilegeTrialNumber(Context context) {
        // Returns 5 remaining trials before any value is saved; callers write the updated count
        // back through the setter.
        return getSharedPreferences(context).getInt(KEY_EXCEL_PRIVILEGE_TRIAL_NUMBER, 5);
    }

    public static void setExcelPrivilegeTrialNumber(Context context, int trialNumber) {
        getSharedPreferences(context).edit().putInt(KEY_EXCEL_PRIVILEGE_TRIAL_NUMBER, trialNumber).apply();
    }

    public static boolean getPrivilegeExpiryNotWarningFlag(Activity activity) {
        // Defaults to false, so the expiry warning shows until the user opts out.
        return getSharedPreferences(activity).getBoolean(KEY_PRIVILEGE_EXPIRY_NOT_WARNING, false);
    }

    /**
     * 设置权限到期提醒标志
     *
     * @param activity 上下文
     * @param flag     标志:不在提醒true
     */
    public static void setPrivilegeExpiryNotWarningFlag(Activity activity, boolean flag) {
        getSharedPreferences(activity).edit().putBoolean(KEY_PRIVILEGE_EXPIRY_NOT_WARNING, flag).apply();
    }

    /**
     * 获取偏好账本
     *
     * @param context 上下文
     * @return 账本id
     */
    public static int getPreferredBookId(Context context) {
        // Defaults to book id 1, the same book that upgradePreference moves the older single-book
        // keys into.
        return getSharedPreferences(context).getInt(KEY_PREFERRED_BOOK_ID, 1);
    }

    /**
     * 设置偏好账本
     *
     * @param context 上下文
     * @param bookId  账本id
     */
    public static void setPreferredBookId(Context context, int bookId) {
        getSharedPreferences(context).edit().putInt(KEY_PREFERRED_BOOK_ID, bookId).apply();
    }

    public static String getPreferredPayMethod(Context context) {
        // Returns null when no payment method is saved.
        return getSharedPreferences(context).getString(KEY_PREFERRED_PAY_METHOD, null);
    }

    /**
     * 设置偏好支付方式
     *
     * @param context   上下文
     * @param payMethod 支付方式
     */
    public static void setPreferredPayMethod(Context context, String payMethod) {
        getSharedPreferences(context).edit().putString(KEY_PREFERRED_PAY_METHOD, payMethod).apply();
    }

    public static String getPreferredQueryPeriod(Context context) {
        try {
            // A value of another type under this key throws ClassCastException, and the catch
            // below turns that into an empty string.
            return getSharedPreferences(context).getString(KEY_PREFERRED_QUERY_PERIOD, "");
        } catch (ClassCastException e) {
            return "";
        }
    }

    /**
     * 设置偏好查询周期
     */
    public static void setPreferredQueryPeriod(Context context, String period) {
        getSharedPreferences(context).edit().putString(KEY_PREFERRED_QUERY_PERIOD, period).apply();
    }

    /**
     * 获取上一次选择分类id
     *
     * @param catgType 分类类型(1:收入，-1:支出)
     * @param bookId   账本id
     * @return 分类id
     */
    public static String getPreferredCategory(Context context, int catgType, int bookId) {
        SharedPreferences preferences = getSharedPreferences(context);
        // Only 1 (income) and -1 (expense) map to a key; any other type returns null.
        if (catgType == 1) {
            return preferences.getString(KEY_PREFERRED_CATEGORY_IN + bookId, null);
        } else if (catgType == -1) {
            return preferences.getString(KEY_PREFERRED_CATEGORY_OUT + bookId, null);
        }
        return null;
    }

    /**
     * @param category 分类id
     * @param catgType 分类类型(1:收入，-1:支出)
     * @param bookId   账本游标
     */
    public static void setPreferredCategory(Context context, String category, int catgType, int bookId) {
        SharedPreferences.Editor editor = getSharedPreferences(context).edit();
        // For types other than 1 and -1 nothing is put, but apply still runs on an empty edit.
        if (catgType == 1) {
            editor.putString(KEY_PREFERRED_CATEGORY_IN + bookId, category);
        } else if (catgType == -1) {
            editor.putString(KEY_PREFERRED_CATEGORY_OUT + bookId, category);
        }
        editor.apply();
    }

    /**
     * 获取分类类型
     *
     * @param bookId  账本id
     */
    public static int getPreferredCatgType(Context context, int bookId) {
        // Returns -1 (expense) for a book with no saved type.
        return getSharedPreferences(context).getInt(KEY_PREFERRED_CATEGORY_TYPE + bookId, -1);
    }

    /**
     * 设置分类类型
     *
     * @param catgType 分类类型(1:收入，-1:支出)
     * @param bookId   账本游标
     */
    public static void setPreferredCatgType(Context context, int catgType, int bookId) {
        // The type is stored per book, so each book remembers its own last choice.
        getSharedPreferences(context).edit().putInt(KEY_PREFERRED_CATEGORY_TYPE + bookId, catgType).apply();
    }

    public static int getCircleDay(Context context) {
        // Returns a 7-day cycle before any value is saved.
        return getSharedPreferences(context).getInt(KEY_ACCOUNT_CIRCLE_DAY, 7);
    }

    /**
     * 设置记账周期
     *
     * @param day 周期时长/天
     */
    public static void setCircleDay(Context context, int day) {
        getSharedPreferences(context).edit().putInt(KEY_ACCOUNT_CIRCLE_DAY, day).apply();
    }

    public static int getContinuousDay(Context context) {
        // Returns 0 before any value is saved; the streak is only stored here, never computed.
        return getSharedPreferences(context).getInt(KEY_ACCOUNT_CONTINUOUS_DAY, 0);
    }

    /**
     * 设置连续记账天数
     *
     * @param day 连续记账天数
     */
    public static void setContinuousDay(Context context, int day) {
        getSharedPreferences(context).edit().putInt(KEY_ACCOUNT_CONTINUOUS_DAY, day).apply();
    }

    public static String getNickName(Context context) {
        // Returns null until a nickname is saved, and again after removeNickName.
        return getSharedPreferences(context).getString(KEY_NICK_NAME, null);
    }

    public static void setNickName(Context context, String nickName) {
        getSharedPreferences(context).edit().putString(KEY_NICK_NAME, nickName).apply();
    }

    public static void removeNickName(Context context) {
        removeKey(context, KEY_NICK_NAME);
    }

    public static String getLoginType(Context context) {
        // Returns null when no login type is recorded.
        return getSharedPreferences(context).getString(KEY_LOGIN_TYPE, null);
    }

    public static void setLoginType(Context context, String type) {
        getSharedPreferences(context).edit().putString(KEY_LOGIN_TYPE, type).apply();
    }

    public static void removeLoginType(Context context) {
        removeKey(context, KEY_LOGIN_TYPE);
    }

    /**
     * 设置前台分类
     *
     * @param catgType 分类收支类型(1:收入)
     * @param catgList 分类列表
     * @param bookId   账本id
     */
    public static void setTopCategories(Context context, int catgType, List<String> catgList, int bookId) {
        SharedPreferences prefs = PreferenceAccessTools.getSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        // Type 1 picks the income prefix; every other value, including 0, picks expense. Book 2
        // income gives top_category_income_2.
        String idPrefix = catgType == 1 ? KEY_TOP_CATEGORY_INCOME + bookId : KEY_TOP_CATEGORY_EXPENSE + bookId;
        // The old size is read from stored state so every numbered entry written last time can be
        // cleared.
        int size = prefs.getInt(idPrefix + "_size", 0);
        if (size > 0) {
            // Clearing first keeps a shorter list from leaving stale entries. With old size 5 and
            // a new list of 3, _3 and _4 are removed and _0 to _2 are overwritten.
            for (int i = 0; i < size; i++) {
                editor.remove(idPrefix + "_" + i);
            }
            editor.remove(idPrefix + "_size");
        }
        // A null or empty list leaves the entries cleared, so getTopCategories then returns null.
        if (catgList != null && catgList.size() > 0) {
            size = catgList.size();
            editor.putInt(idPrefix + "_size", size);
            for (int i = 0; i < size; i++) {
                editor.putString(idPrefix + "_" + i, catgList.get(i));
            }
        }
        // One apply commits the removals and the new entries together.
        editor.apply();
    }

    /**
     * 获取偏好的前台分类
     *
     * @param catgType 分类收支类型
     */
    public static List<String> getTopCategories(Context context, int catgType, int bookId) {
        // Uses the same prefix rule as the setter, so any type other than 1 reads the expense
        // list.
        String idPrefix = catgType == 1 ? KEY_TOP_CATEGORY_INCOME + bookId : KEY_TOP_CATEGORY_EXPENSE + bookId;

        SharedPreferences prefs = PreferenceAccessTools.getSharedPreferences(context);
        int size = prefs.getInt(idPrefix + "_size", 0);
        // A size of 0 or no size entry means nothing is stored.
        if (size > 0) {
            List<String> categories = new ArrayList<>(size);
            for (int i = 0; i < size; i++) {
                String id = prefs.getString(idPrefix + "_" + i, null);
                // Missing numbered entries are skipped, so the list can be shorter than the stored
                // size.
                if (id != null) {
                    categories.add(id);
                }
            }
            return categories;
        }
        // Returns null, not an empty list, when nothing is stored.
        return null;
    }

    /**
     * 保存警报信息
     */
    public static void setAlarmData(Context context, String alarmKey, String[] infoArr) {
        // infoArr must have at least four elements in the order content, time, repeat, on/off;
        // fewer throws ArrayIndexOutOfBoundsException.
        SharedPreferences prefs = PreferenceAccessTools.getSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(alarmKey + "_content", infoArr[0]);
        editor.putString(alarmKey + "_time", infoArr[1]);
        editor.putString(alarmKey + "_repeat", infoArr[2]);
        editor.putString(alarmKey + "_onoff", infoArr[3]);
        editor.apply();
    }

    /**
     * 获取警报信息
     *
     * @param alarmKey 警报游标
     * @return infoArr[0]:informationMessage;infoArr[1]:time;infoArr[2]:loopTime;infoArr[3]:onOrOff
     */
    public static String[] getAlarmData(Context context, String alarmKey) {
        String informationMessage = "";
        // Picks the default message for the three known alarm keys; any other key keeps an
        // empty-string default.
        switch (alarmKey) {
            case KEY_ALARM1:
                informationMessage = context.getString(R.string.alarm_default1);
                break;
            case KEY_ALARM2:
                informationMessage = context.getString(R.string.alarm_default2);
                break;
            case KEY_ALARM3:
                informationMessage = context.getString(R.string.alarm_default3);
                break;
        }

        // Array positions match setAlarmData: content, time, repeat, on/off.
        String[] infoArr = new String[4];
        SharedPreferences prefs = PreferenceAccessTools.getSharedPreferences(context);
        infoArr[0] = prefs.getString(alarmKey + "_content", informationMessage);
        // An unsaved alarm defaults to 20:00, the repeat label literal and "off".
        infoArr[1] = prefs.getString(alarmKey + "_time", "20:00");
        infoArr[2] = prefs.getString(alarmKey + "_repeat", "每天");
        infoArr[3] = prefs.getString(alarmKey + "_onoff", "off");
        return infoArr;
    }

    /**
     * 获取云服务器更新日期
     */
    public static Date getServiceURLsUpdateDate(Context context) {
        // When no time is saved, null is passed on to BaseTools.stringToDate.
        String dateString = getSharedPreferences(context).getString(KEY_SERVICE_URLS_UPDATE_TIME, null);
        return BaseTools.stringToDate(dateString);
    }

    public static void setServiceURLsUpdateDate(Context context, Date date) {
        // With a null context this returns without writing anything.
        if (context == null) {
            return;
        }
        getSharedPreferences(context).edit()
                .putString(KEY_SERVICE_URLS_UPDATE_TIME, BaseTools.dateToString(date))
                .apply();
    }

    /**
     * remove the value saved in shared preferences
     */
    private static void removeKey(Context context, String keyName) {
        // Removing a key makes each getter fall back to its own default value.
        getSharedPreferences(context).edit().remove(keyName).apply();
    }

    public static boolean hasKey(Context context, String key) {
        // contains checks only whether the key is present, whatever its type, so callers can tell
        // an unset key from one that holds its default value.
        return getSharedPreferences(context).contains(key);
    }

    public static SharedPreferences getSharedPreferences(Context context) {
        // Every accessor goes through here, so they all share one file opened in MODE_PRIVATE.
        return context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);

    }

    /**
     * upgrade preference keys to the per-book format
     */
    public static void upgradePreference(Context context) {
        // The current version code from BaseTools is passed as oldVersion to three steps; each
        // step does anything only when the value is at least 44.
        int oldVersion = BaseTools.getCurrentVersionCode(context);
        //分类
        upgradeTopCategories(context, oldVersion);
        //偏好类别
        upgradePreferredCategory(context, oldVersion);
        //偏好类型
        upgradePreferredCategoryType(context, oldVersion);
    }

    /**
     * 升级偏好类别
     */
    private static void upgradePreferredCategory(Context context, int oldVersion){
        // The editor collects changes, and reads below still come from the stored state until
        // apply runs.
        SharedPreferences sharedPreferences = getSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        if(oldVersion >= 44){
            //收入
            String oldCatgInKeyName = KEY_PREFERRED_CATEGORY_IN.substring(0, 17);
            // substring(0, 17) drops the trailing underscore to give the older key
            // preferred_catg_in; the full prefix plus 1 gives preferred_catg_in_1 for book 1.
            String newCatgInKeyName = KEY_PREFERRED_CATEGORY_IN.substring(0, 18);
            String catgInId = sharedPreferences.getString(oldCatgInKeyName, null);
            // Only a non-empty old value is copied; after that the old key is removed, so a second
            // run finds nothing to move.
            if(!TextUtils.isEmpty(catgInId)){
                editor.putString(newCatgInKeyName + 1, catgInId);
                editor.remove(oldCatgInKeyName);
            }
            //支出
            String oldCatgOutKeyName = KEY_PREFERRED_CATEGORY_OUT.substring(0, 18);
            // The same trimming at 18 gives the older key preferred_catg_out; the new key is
            // preferred_catg_out_1.
            String newCatgOutKeyName = KEY_PREFERRED_CATEGORY_OUT.substring(0, 19);
            String catgOutId = sharedPreferences.getString(oldCatgOutKeyName, null);
            if(!TextUtils.isEmpty(catgOutId)){
                editor.putString(newCatgOutKeyName + 1, catgOutId);
                editor.remove(oldCatgOutKeyName);
            }
            // One apply commits both the income and the expense moves.
            editor.apply();
        }
    }

    /**
     * 升级偏好类型
     */
    private static void upgradePreferredCategoryType(Context context, int oldVersion){
        SharedPreferences sharedPreferences = getSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        if(oldVersion >= 44){
            //类型
            String oldCatgTypeKeyName = KEY_PREFERRED_CATEGORY_TYPE.substring(0, 19);
            // Trimming at 19 gives the older key preferred_catg_type; the new key is
            // preferred_catg_type_1.
            String newCatgTypeKeyName = KEY_PREFERRED_CATEGORY_TYPE.substring(0, 20);
            int catgType = sharedPreferences.getInt(oldCatgTypeKeyName, 0);
            // 0 marks a missing older value, since saved types are 1 or -1.
            if(catgType != 0){
                editor.putInt(newCatgTypeKeyName + 1, catgType);
                editor.remove(oldCatgTypeKeyName);
            }
            editor.apply();
        }
    }

    /**
     * 升级快捷分类
     */
    private static void upgradeTopCategories(Context context, int oldVersion){
        SharedPreferences sharedPreferences = getSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        if(oldVersion >= 44){
            //收入分类
            String incomeCategorySizeKey = KEY_TOP_CATEGORY_INCOME + "size";
            // The older layout has no book id, as in top_category_income_size; it moves to
            // top_category_income_1_size.
            int incomeCategorySize = sharedPreferences.getInt(incomeCategorySizeKey, 0);
            if(incomeCategorySize > 0){
                for(int i=0; i<incomeCategorySize; ++i){
                    // Each older entry such as top_category_income_0 becomes
                    // top_category_income_1_0, the same layout setTopCategories writes for book 1.
                    String categoryId = sharedPreferences.getString(KEY_TOP_CATEGORY_INCOME + i, null);
                    editor.putString(KEY_TOP_CATEGORY_INCOME + "1_" + i, categoryId);
                    editor.remove(KEY_TOP_CATEGORY_INCOME + i);
                }
                // The new size is written and the older size key removed, so a later run sees size
                // 0 and does nothing.
                editor.putInt(KEY_TOP_CATEGORY_INCOME + "1_size", incomeCategorySize);
                editor.remove(KEY_TOP_CATEGORY_INCOME + "size");
            }
            //支出分类
            String expenseCategorySizeKey = KEY_TOP_CATEGORY_EXPENSE + "size";
            // The expense list goes through the same move, into top_category_expense_1_ entries.
            int expenseCategorySize = sharedPreferences.getInt(expenseCategorySizeKey, 0);
            if(expenseCategorySize > 0){
                for(int i=0; i<expenseCategorySize; ++i){
                    String categoryId = sharedPreferences.getString(KEY_TOP_CATEGORY_EXPENSE + i, null);
                    editor.putString(KEY_TOP_CATEGORY_EXPENSE + "1_" + i, categoryId);
                    editor.remove(KEY_TOP_CATEGORY_EXPENSE + i);
                }
                editor.putInt(KEY_TOP_CATEGORY_EXPENSE + "1_size", expenseCategorySize);
                editor.remove(KEY_TOP_CATEGORY_EXPENSE + "size");
            }
            // One apply commits the income and expense moves together.
            editor.apply();
        }
    }

}
