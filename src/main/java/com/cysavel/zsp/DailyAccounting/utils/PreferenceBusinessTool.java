/*
 * Reads and interprets user data kept in shared preferences through PreferenceAccessTools: login
 * state, privileges, coupons, channel lists, draw-point counters and account book order. Stored
 * privilege JSON is turned into typed Privilege objects by parsePrivileges, which the privilege
 * queries build on, and computePrivilegeDiscountAmount uses userLongestValidPrivilegePeriod to
 * work out PURE prices. Coupons are parsed from a stored JSON array, either all of them or only
 * those whose scope fits a scene. All methods are static and keep no state of their own; methods
 * that need stored data read it again on each call, so results follow the latest saved values.
 */
package com.cysavel.zsp.DailyAccounting.utils;

import android.content.Context;
import android.text.TextUtils;

import com.cysavel.zsp.DailyAccounting.entity.CADBPrivilege;
import com.cysavel.zsp.DailyAccounting.entity.ExcelPrivilege;
import com.cysavel.zsp.DailyAccounting.entity.LADBPrivilege;
import com.cysavel.zsp.DailyAccounting.entity.PhotoMemoPrivilege;
import com.cysavel.zsp.DailyAccounting.entity.Privilege;
import com.cysavel.zsp.DailyAccounting.entity.PurePrivilege;
import com.cysavel.zsp.DailyAccounting.persistence.entity.AccountBookEntity;
import com.cysavel.zsp.DailyAccounting.user.coupon.Coupon;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PreferenceBusinessTool {

    /**
     * 清除登录令牌，邮箱，昵称，登录类型，用户特权
     *
     * @param context
     */
    public static void clearLoginUserInfo(Context context) {
        // isUserLogin looks only at the token, so removing it is what ends the login state as that
        // method sees it; the other removals clear the profile and privileges that belong to that
        // login.
        PreferenceAccessTools.removeUserToken(context);
        PreferenceAccessTools.removeEmail(context);
        PreferenceAccessTools.removeNickName(context);
        PreferenceAccessTools.removeLoginType(context);
        PreferenceAccessTools.removeUserPrivileges(context);
    }

    /**
     * Login is judged solely by a non-empty stored token; no expiry or server check is made here.
     */
    public static boolean isUserLogin(Context context) {
        String userToken = PreferenceAccessTools.getUserToken(context);
        if (TextUtils.isEmpty(userToken)) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Returns null for empty input, but a map for anything else: empty or partial if parsing
     * fails, because entries put before the JSONException stay. The LinkedHashMap keeps array
     * order, and a repeated name replaces the earlier url while keeping the first position.
     */
    public static LinkedHashMap<String, String> parseChannels(String channelJson) {
        LinkedHashMap<String, String> channels = null;
        JSONObject jsonObj = null;
        if (BaseTools.isEmpty(channelJson)) {
            return channels;
        }
        channels = new LinkedHashMap<String, String>();
        try {
            JSONArray jsonArr = new JSONArray(channelJson);
            for (int i = 0; i < jsonArr.length(); i++) {
                jsonObj = (JSONObject) jsonArr.get(i);
                // The url value is cast rather than converted, so it must be a JSON string; each
                // element needs both "name" and "url".
                channels.put(jsonObj.getString("name"), (String) jsonObj.get("url"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return channels;
    }

    /**
     * Only the PURE privilege gets an array, and any other name returns null. Entries that get the
     * discount become ceil(price / 2), the rest ceil(price). With 360 or more days every entry is
     * halved; with 180, 90 or 30 the first three, two or one are halved. For example prices {10,
     * 25, 60, 99} with a 200-day period give {5, 13, 30, 99}. The tiers below 360 index 0 to 3, so
     * prices needs at least four entries.
     */
    public static float[] computePrivilegeDiscountAmount(Context context, Privilege priv) {
        String privName = priv.getName();
        if ("PURE".equals(privName)) {
            float[] originPrice = priv.getPrices();
            // The period comes only from privileges other than LADB and PURE; null here means no
            // such valid privilege, and the method returns null.
            Date[] ladbDateArr = userLongestValidPrivilegePeriod(context, new String[]{"LADB", "PURE"});
            if (ladbDateArr != null && ladbDateArr.length == 2) {
                float[] computedDiscountAmt = new float[originPrice.length];
                // BaseTools.subtraction(toDate, fromDate) gives the period length that the
                // 360/180/90/30 thresholds are compared against.
                int daysDiff = BaseTools.subtraction(ladbDateArr[1], ladbDateArr[0]);
                if (daysDiff >= 360) {
                    for (int i = 0; i < computedDiscountAmt.length; i++) {
                        computedDiscountAmt[i] = (float) Math.ceil(originPrice[i] / 2);
                    }
                } else if (daysDiff >= 180) {
                    computedDiscountAmt[0] = (float) Math.ceil(originPrice[0] / 2);
                    computedDiscountAmt[1] = (float) Math.ceil(originPrice[1] / 2);
                    computedDiscountAmt[2] = (float) Math.ceil(originPrice[2] / 2);
                    computedDiscountAmt[3] = (float) Math.ceil(originPrice[3]);
                } else if (daysDiff >= 90) {
                    computedDiscountAmt[0] = (float) Math.ceil(originPrice[0] / 2);
                    computedDiscountAmt[1] = (float) Math.ceil(originPrice[1] / 2);
                    computedDiscountAmt[2] = (float) Math.ceil(originPrice[2]);
                    computedDiscountAmt[3] = (float) Math.ceil(originPrice[3]);
                } else if (daysDiff >= 30) {
                    computedDiscountAmt[0] = (float) Math.ceil(originPrice[0] / 2);
                    computedDiscountAmt[1] = (float) Math.ceil(originPrice[1]);
                    computedDiscountAmt[2] = (float) Math.ceil(originPrice[2]);
                    computedDiscountAmt[3] = (float) Math.ceil(originPrice[3]);
                } else {
                    // A period under 30 gives null, the same answer as having no qualifying
                    // privilege.
                    return null;
                }
                return computedDiscountAmt;
            }
        }
        return null;
    }

    /**
     * Returns the LADB privilege followed by all privileges stored for the user.
     *
     * @param context
     * @return
     */
    public static ArrayList<Privilege> getUserAllPrivileges(Context context) {
        // The list is never empty: the constructed entry is added before any stored ones, even
        // when nothing is stored.
        ArrayList<Privilege> allPrivileges = new ArrayList<Privilege>();
        Privilege ladbPriv = new LADBPrivilege(1);
        allPrivileges.add(ladbPriv);
        String privListJson = PreferenceAccessTools.getUserPrivileges(context);
        if (!TextUtils.isEmpty(privListJson)) {
            allPrivileges.addAll(parsePrivileges(context, privListJson));
        }
        return allPrivileges;
    }

    /**
     * Returns the first match in getUserAllPrivileges order, so the built-in first entry wins over
     * a stored one with the same name; null when no name matches.
     */
    public static Privilege getUserPrivilege(Context context, String privilegeName) {
        ArrayList<Privilege> allPrivileges = getUserAllPrivileges(context);
        for (Privilege priv : allPrivileges) {
            if (priv.getName().equals(privilegeName)) {
                return priv;
            }
        }
        return null;
    }

    public static boolean isPrivilegeExpried(String expriedDateStr) {
        // An empty string counts as not expired; if BaseTools.stringToDate yields null, the Date
        // overload also answers false.
        if (TextUtils.isEmpty(expriedDateStr)) {
            return false;
        }
        return isPrivilegeExpried(BaseTools.stringToDate(expriedDateStr));
    }

    public static boolean isPrivilegeExpried(Date expriedDate) {
        if (expriedDate == null) {
            return false;
        }
        // Strictly before now, so a date equal to the current millisecond is not yet expired.
        return expriedDate.before(new Date(System.currentTimeMillis()));
    }

    public static boolean userHasValidPrivilege(Context context, String privilegeName) {
        // Only stored privileges are checked, not the built-in entry getUserAllPrivileges adds,
        // and only status 1 counts as valid; dates are not compared here.
        String privilegeListStr = PreferenceAccessTools.getUserPrivileges(context);
        if (TextUtils.isEmpty(privilegeListStr)) {
            return false;
        }
        ArrayList<Privilege> privilegeList = parsePrivileges(context, privilegeListStr);
        for (Privilege priv : privilegeList) {
            if (priv.getName().equals(privilegeName) &&
                    priv.getStatus() == 1) {
                return true;
            }
        }
        return false;
    }

    public static ArrayList<Coupon> parseCouponsFromPref(Context context) {
        // Returns null when nothing is stored, but a list otherwise, empty or partial when parsing
        // fails, since any Exception, including NumberFormatException from the amount string,
        // stops the loop and keeps coupons already added.
        String couponList = PreferenceAccessTools.getValidCouponInfo(context);
        if (TextUtils.isEmpty(couponList)) {
            return null;
        }
        ArrayList<Coupon> coupons = new ArrayList<Coupon>();
        try {
            JSONArray jsonArr = new JSONArray(couponList);
            JSONObject couponJson = null;
            for (int i = 0; i < jsonArr.length(); i++) {
                couponJson = (JSONObject) jsonArr.get(i);
                String couponId = couponJson.getString("id");
                float amount = Float.parseFloat(couponJson.getString("amount"));
                String createDate = couponJson.getString("createDate");
                String expiryDate = couponJson.getString("expiryDate");
                String scope = couponJson.getString("scope");
                coupons.add(new Coupon(couponId, amount, BaseTools.longTimeStrToDate(createDate),
                        BaseTools.longTimeStrToDate(expiryDate), scope));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return coupons;
    }

    /**
     * <pre>
     * Get the from/to dates of the user's valid privilege with the longest
     * period, skipping privileges whose names are in excludePrivNames.
     * </pre>
     *
     * @param context
     * @param excludePrivNames
     * @return
     */
    public static Date[] userLongestValidPrivilegePeriod(Context context, String[] excludePrivNames) {
        String privilegeListStr = PreferenceAccessTools.getUserPrivileges(context);
        if (TextUtils.isEmpty(privilegeListStr)) {
            return null;
        }
        ArrayList<Privilege> privilegeList = parsePrivileges(context, privilegeListStr);
        Date[] longestDateArr = null;
        for (Privilege priv : privilegeList) {
            // A candidate needs status 1 and a non-null toDate; fromDate is not checked before
            // BaseTools.subtraction uses it.
            if (priv.getStatus() == 1 && priv.getToDate() != null) {
                if (excludePrivNames != null) {
                    String privName = priv.getName();
                    if (Arrays.asList(excludePrivNames).contains(privName)) {
                        continue;
                    }
                }
                // The first candidate fills a new two-element array; later ones replace it only
                // when strictly longer, so on a tie the earlier privilege in list order is kept.
                // Periods of 90, 365 and 365 days keep the second.
                if (longestDateArr == null) {
                    longestDateArr = new Date[]{priv.getFromDate(), priv.getToDate()};
                } else {
                    int longestPeriod = BaseTools.subtraction(longestDateArr[1], longestDateArr[0]);
                    int currentPeriod = BaseTools.subtraction(priv.getToDate(), priv.getFromDate());
                    if (currentPeriod > longestPeriod) {
                        longestDateArr[0] = priv.getFromDate();
                        longestDateArr[1] = priv.getToDate();
                    }
                }
            }
        }
        // Null when no privilege qualifies, otherwise {fromDate, toDate}, the length-2 shape
        // computePrivilegeDiscountAmount checks for.
        return longestDateArr;
    }

    public static boolean showDrawPointFlag(Context context) {
        boolean showFlag = PreferenceAccessTools.getShowDrawPointFlag(context);
        // Passes the stored flag straight through with no extra condition.
        return showFlag;
    }

    public static boolean canDrawPoint(Context context) {
        int continuousDay = PreferenceAccessTools.getContinuousDay(context);
        int circleDay = PreferenceAccessTools.getCircleDay(context);
        // True only when the two stored counters are equal: continuous 7 with circle 7 is true, 8
        // with 7 is false.
        return continuousDay == circleDay;
    }

    /**
     * 查找用户所有的特权商品
     *
     * @param context
     * @return
     */
    public static ArrayList<Privilege> getAllPrivilegeGoods(Context context) {
        // Unlike getUserAllPrivileges, no built-in entry is added, so the list is empty when
        // nothing is stored.
        ArrayList<Privilege> allPrivileges = new ArrayList<Privilege>();
        String privListJson = PreferenceAccessTools.getUserPrivileges(context);
        if (!TextUtils.isEmpty(privListJson)) {
            allPrivileges.addAll(parsePrivileges(context, privListJson));
        }
        return allPrivileges;
    }

    /**
     * 解析JSON字符串，返回相应的Privilege对象的集合
     *
     * @param context
     * @return
     */
    public static ArrayList<Privilege> parsePrivileges(Context context, String privsJson) {
        // Names other than CADB, PURE, SEND_EXCEL and PHOTO_MEMO, including a missing name,
        // produce no object and are dropped. Missing fields stay null and are passed to the
        // constructors as such. A JSONException ends parsing but keeps privileges built before it.
        ArrayList<Privilege> privileges = new ArrayList<Privilege>();
        try {
            JSONArray jsonArr = new JSONArray(privsJson);
            JSONObject priviDetailJson = null;
            for (int i = 0; i < jsonArr.length(); i++) {
                priviDetailJson = (JSONObject) jsonArr.get(i);
                String name = null, itemText = null, itemEn = null, itemNote = null, usedNote = null,
                        fromDateStr = null, toDateStr = null, priceStr = null;
                if (priviDetailJson.has("name")) {
                    name = priviDetailJson.getString("name");
                }
                if (priviDetailJson.has("items")) {
                    itemText = priviDetailJson.getString("items");
                }
                if (priviDetailJson.has("itemsEn")) {
                    itemEn = priviDetailJson.getString("itemsEn");
                }
                if (priviDetailJson.has("itemNote")) {
                    itemNote = priviDetailJson.getString("itemNote");
                }
                if (priviDetailJson.has("usedNote")) {
                    usedNote = priviDetailJson.getString("usedNote");
                }
                if (priviDetailJson.has("fromDate")) {
                    fromDateStr = priviDetailJson.getString("fromDate");
                }
                if (priviDetailJson.has("toDate")) {
                    // toDate and prices are cast rather than converted, so they must be JSON
                    // strings, unlike the fields read with getString.
                    toDateStr = (String) priviDetailJson.get("toDate");
                }
                if (priviDetailJson.has("prices")) {
                    priceStr = (String) priviDetailJson.get("prices");
                }
                Privilege priv = null;
                if ("CADB".equals(name)) {
                    priv = new CADBPrivilege(itemText, itemEn, itemNote, usedNote, fromDateStr,
                            toDateStr, priceStr);
                } else if ("PURE".equals(name)) {
                    priv = new PurePrivilege(itemText, itemEn, itemNote, usedNote, fromDateStr,
                            toDateStr, priceStr);
                } else if ("SEND_EXCEL".equals(name)) {
                    priv = new ExcelPrivilege(itemText, itemEn, itemNote, usedNote, fromDateStr,
                            toDateStr, priceStr);
                } else if ("PHOTO_MEMO".equals(name)) {
                    priv = new PhotoMemoPrivilege(itemText, itemEn, itemNote, usedNote, fromDateStr,
                            toDateStr, priceStr);
                }
                if (priv != null) {
                    privileges.add(priv);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return privileges;
    }

    /**
     * 从SharedPreference中获取满足我要添加的条件的生效Coupon.
     *
     * @param context
     * @param couponUsedScene
     * @return
     */
    public static ArrayList<Coupon> parseCouponsFromPref(Context context, String couponUsedScene) {
        String couponList = PreferenceAccessTools.getValidCouponInfo(context);
        if (TextUtils.isEmpty(couponList)) {
            return null;
        }
        ArrayList<Coupon> coupons = new ArrayList<Coupon>();
        try {
            JSONArray jsonArr = new JSONArray(couponList);
            JSONObject couponJson = null;
            for (int i = 0; i < jsonArr.length(); i++) {
                couponJson = (JSONObject) jsonArr.get(i);
                // Scope is read before filtering, so a coupon without it throws JSONException and
                // ends parsing for the rest of the array; the earlier ones stay.
                String scope = couponJson.getString("scope");
                // if coupon can be used all scene,or is equal to the scene
                // that I want to used.
                if ("ALL".equals(scope) || couponUsedScene.equals(scope)) {
                    String couponId = couponJson.getString("id");
                    float amount = Float.parseFloat(couponJson.getString("amount"));
                    String createDate = couponJson.getString("createDate");
                    String expiryDate = couponJson.getString("expiryDate");
                    coupons.add(new Coupon(couponId, amount, BaseTools.longTimeStrToDate(createDate),
                            BaseTools.longTimeStrToDate(expiryDate), scope));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return coupons;
    }

    /**
     * Reorders the caller's list in place: books named in the stored comma-separated id list come
     * first in that order, then the rest in their original order. With stored "3,1" and books 1,
     * 2, 3 the result is 3, 1, 2. Ids matching no book are skipped.
     */
    public static void sortAccountBooks(Context context, List<AccountBookEntity> sourceDatas) {
        List<AccountBookEntity> sortedDatas = new ArrayList<AccountBookEntity>();
        String sortedAccountBookIdsStr = PreferenceAccessTools.getAccountBookOrder(context);
        if (!BaseTools.isEmpty(sortedAccountBookIdsStr)) {
            String[] sortedAccountBookIds = sortedAccountBookIdsStr.split(",");
            for (String id : sortedAccountBookIds) {
                for (AccountBookEntity abe : sourceDatas) {
                    // Integer.valueOf throws NumberFormatException on a non-numeric id, and
                    // nothing here catches it.
                    if (abe.getId() == Integer.valueOf(id).intValue()) {
                        sortedDatas.add(abe);
                        break;
                    }
                }
            }
            // Takes the books already placed out of the source, so the addAll below appends only
            // the unlisted ones instead of repeating them.
            sourceDatas.removeAll(sortedDatas);
        }
        sortedDatas.addAll(sourceDatas);
        // Clearing and refilling, rather than returning sortedDatas, keeps the caller's list
        // instance and makes the new order visible through it.
        sourceDatas.clear();
        sourceDatas.addAll(sortedDatas);
    }
}
