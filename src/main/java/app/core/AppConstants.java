/*
 * Collects shared constants: storage paths under the external storage root, several action name
 * strings and the address of the app's store page.
 */
package app.core;

import android.os.Environment;

public abstract class AppConstants {
    /**
     * Computed once when the class loads; the trailing slash lets the subdirectory paths below be
     * formed by plain concatenation, e.g. rootDir followed by "dw/".
     */
    public static final String rootDir = Environment.getExternalStorageDirectory().getPath() + "/DailyAccounting/";
    public static final String dataWarehouseDir = rootDir + "dw/";
    public static final String photoDir = rootDir + "photo/";

    public static String userLoginAction = "da.intent.action.USER_LOGIN_NOTIFICATION";
    public static String userLogoutAction = "da.intent.action.USER_LOGOUT_NOTIFICATION";
    public static String syncDownloadAllFinishAction = "da.intent.action.SYNC_DOWNLOAD_ALL_FINISH";

    public static String wechatPayResultAction = "da.intent.action.WECHAT_PAY_RESULT";

    // url to app store page of the app
    public static String appStoreUrl = "http://a.app.qq.com/o/simple.jsp?pkgname=com.cysavel.zsp.DailyAccounting";
}
