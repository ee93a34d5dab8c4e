/*
 * Income or expense record holding amount, category name, happen date, note, account book id and
 * an image string, with plain getters and setters. setBookId is an alias of setAccountBookId.
 * toJson writes snake_case keys and formats the date with DateConverter.dateToString.
 */
package com.cysavel.zsp.DailyAccounting.persistence.entity;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Date;

import converter.DateConverter;

/**
 * 表 daybook 的一条收支记录（type：1 收入，-1 支出）
 */
public class DayBookEntity {
    private long id;
    private int type;
    private String category;
    private double amount;
    private Date happenDate;
    private String note;
    private int accountBookId;
    private String images;

    public long getId() { return id; }
    public void setId(long id) { this.id = id; }
    public int getType() { return type; }
    public void setType(int type) { this.type = type; }
    public String getCategory() { return category; }
    public void setCategory(String category) { this.category = category; }
    public double getAmount() { return amount; }
    public void setAmount(double amount) { this.amount = amount; }
    public Date getHappenDate() { return happenDate; }
    public void setHappenDate(Date happenDate) { this.happenDate = happenDate; }
    public String getNote() { return note; }
    public void setNote(String note) { this.note = note; }
    public int getAccountBookId() { return accountBookId; }
    public void setAccountBookId(int accountBookId) { this.accountBookId = accountBookId; }
    public void setBookId(int accountBookId) { setAccountBookId(accountBookId); }
    public String getImages() { return images; }
    public void setImages(String images) { this.images = images; }

    public JSONObject toJson() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("id", id);
            obj.put("type", type);
            obj.put("category", category);
            // JSONObject.put throws for NaN or infinite doubles. The exception is only printed,
            // and the keys after amount are then missing.
            obj.put("amount", amount);
            obj.put("happen_date", DateConverter.dateToString(happenDate));
            obj.put("note", note);
            obj.put("account_book_id", accountBookId);
            // A null images value is written as an empty string, so the key is always present. A
            // null category or note instead drops its key, because put removes keys whose value is
            // null.
            obj.put("images", images == null ? "" : images);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj;
    }
}
