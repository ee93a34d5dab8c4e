/*
 * Account book with id, name, note and creation time, mutable through setters, with an empty
 * constructor for filling it field by field. toJSON writes the keys id, name, note and
 * create_time, formatting the date with DateConverter.dateToString.
 */
package com.cysavel.zsp.DailyAccounting.persistence.entity;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.Date;

import converter.DateConverter;

/**
 * 表 account_books 的一个账本（可随 Intent 传递）
 */
public class AccountBookEntity implements Serializable {
    private int id;
    private String name;
    private String note;
    private Date createTime;

    public AccountBookEntity() {
    }

    public AccountBookEntity(int id, String name, String note, Date createTime) {
        this.id = id;
        this.name = name;
        this.note = note;
        this.createTime = createTime;
    }

    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getNote() { return note; }
    public void setNote(String note) { this.note = note; }
    public Date getCreateTime() { return createTime; }
    public void setCreateTime(Date createTime) { this.createTime = createTime; }

    public JSONObject toJSON() {
        // JSONObject.put drops the key when its value is null, so a missing name or note leaves
        // that key out. A JSONException is only printed, and the keys not yet written are left
        // out.
        JSONObject obj = new JSONObject();
        try {
            obj.put("id", id);
            obj.put("name", name);
            obj.put("note", note);
            obj.put("create_time", DateConverter.dateToString(createTime));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj;
    }
}
