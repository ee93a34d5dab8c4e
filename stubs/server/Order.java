/*
 * 服务器替身（stubs/server）的一张订单：代替本应用自己服务器上的支付订单（无法取得）。
 * 提交后未支付，可以取消；替身里没有任何代码把订单标为已支付，只有测试代码可以设置 paid。
 */
package server;

import com.google.gson.JsonObject;

public class Order {
    public final String id;
    public final User user;
    /** 提交时的字段：payMethod, privilege, item, fromDate, toDate, price, coupons, total */
    public final JsonObject request;
    /** 交给支付 SDK 的订单串（支付宝）或预支付号（微信），取消时凭它找订单 */
    public final String payRef;
    public boolean paid, cancelled;

    Order(String id, User user, JsonObject request, String payRef) {
        this.id = id;
        this.user = user;
        this.request = request;
        this.payRef = payRef;
    }
}
