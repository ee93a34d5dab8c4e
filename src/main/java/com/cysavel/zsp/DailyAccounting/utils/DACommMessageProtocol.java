/*
 * Shared string constants for the messages this client exchanges: result messages, update flags,
 * payment methods, third-party login platform names, order trade results, point tasks, ad
 * platforms and placements, and privilege codes. They are plain string literals with no behaviour
 * of their own, so any code using them compares text and depends on these exact spellings.
 */
package com.cysavel.zsp.DailyAccounting.utils;

public class DACommMessageProtocol {

    /**
     * Result values are readable phrases matched as exact text, so a change in wording, case or
     * spacing changes what every equals comparison against them accepts.
     */
    public static final String RESULT_OK = "OK";
    public static final String RESULT_INVALID_TOKEN = "invalid token";
    public static final String RESULT_INVALID_REQUEST = "invalid request";
    public static final String RESULT_SERVER_INTERNAL_ERROR = "server internal error";

    public static final String RESULT_USER_NOT_EXISTS = "user does not exist";
    public static final String RESULT_PASSWD_ERROR = "error password";
    public static final String RESULT_NEED_BIND_EMAIL = "need bind email";

    public static final String RESULT_USER_REG_INVALID_EMAIL = "invalid email";
    public static final String RESULT_USER_REG_EMAIL_ALREADY_EXISTS = "email already exists";
    public static final String RESULT_USER_NICKNAME_ALREADY_EXISTS = "nickname already exists";

    public static final String RESULT_SEND_MAIL_FAIL = "send mail failed";

    public static final String RESULT_NO_DATA = "no data";

    public static final String RESULT_NO_WELCOME = "no welcome message";

    public static final String RESULT_WECHAT_PAY_FAIL = "wechat pay fail";

    /**
     * Three-state flag with capitalised words; "Yes" and "YES" are different strings, so
     * comparisons must use these constants rather than retyped text.
     */
    public static final String UPDATE_FLAG_YES = "Yes";
    public static final String UPDATE_FLAG_NO = "No";
    public static final String UPDATE_FLAG_IGNORE = "Ignore";

    // 收款方式
    public static final String PAY_METHOD_WECHAT = "WeChat";
    public static final String PAY_METHOD_ALI = "AliPay";
    public static final String ORDER_INFO_NOT_NEED_PAY = "NotNeedPay";

    // 第三方登录平台名称
    public static final String PLATFORM_WEIXIN = "weixin";
    public static final String PLATFORM_WEIXIN_CIRCLE = "weixin_circle";
    public static final String PLATFORM_QQ = "qq";
    public static final String PLATFORM_QZONE = "qzone";
    public static final String PLATFORM_SINA_WEIBO = "sina_weibo";
    public static final String PLATFORM_EMAIL = "email";

    // 订单支付结果
    public static final String ORDER_TRADE_RESULT_SUCCESS = "trade_success";
    public static final String ORDER_TRADE_RESULT_FAIL = "trade_fail";
    public static final String ORDER_TRADE_RESULT_CLOSE = "trade_close";

    // 积分方式
    public static final String POINT_TASK_ACCOUNT = "task_account";
    public static final String POINT_TASK_DRAW = "task_draw";

    // 广告平台
    public static final String AD_PLATFORM_BAIDU = "baidu";
    public static final String AD_PLATFORM_TENCENT = "tencent";
    public static final String AD_PLATFORM_CUSTOM = "custom";     // 自定义广告
    // 广告位
    public static final String AD_PLACE1 = "place1";
    public static final String AD_PLACE2 = "place2";
    public static final String AD_FLOAT_PLACE1 = "float_place1";
    public static final String AD_FLOAT_PLACE2 = "float_place2";

    // 特权
    public static final String PRIVILEGE_CLOUD_AUTO_DATA_BACKUP = "CADB";
    public static final String PRIVILEGE_LOCAL_AUTO_DATA_BACKUP = "LADB";
    public static final String PRIVILEGE_PURE_VERSION = "PURE";
    public static final String PRIVILEGE_SEND_EXCEL = "SEND_EXCEL";
    public static final String PRIVILEGE_ONCE_PHOTO_DWN = "ONCE_PHOTO_DWN";
    public static final String PRIVILEGE_PHOTO_MEMO = "PHOTO_MEMO";
}
