package com.cysavel.zsp.DailyAccounting.entity;

/**
 * 积分商城的商品, 由 points/commodities 返回的 JSON 经 Gson 转换而来.
 * price 是显示用的文字, priceNumber 是兑换所需的积分数.
 */
public class PointsCommodity {
    private String id;          // 商品编号
    private String title;       // 标题
    private String description; // 描述
    private String imageUrl;    // 图片路径(pcimage/之后的部分)
    private String price;       // 显示的价格文字
    private int priceNumber;    // 所需积分
    private int quantity;       // 剩余数量
    private String action;      // 为空或 "open:<网址>"

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getPrice() {
        return price;
    }

    public int getPriceNumber() {
        return priceNumber;
    }

    public int getQuantity() {
        return quantity;
    }

    public void subtractQuantity1() {
        quantity--;
    }

    public String getAction() {
        return action;
    }
}
