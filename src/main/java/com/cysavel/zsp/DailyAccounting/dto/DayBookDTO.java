/*
 * Serializable value object for one account-book entry, as returned by Request.downloadWxspData.
 * It holds a row id, amount, type code, category, date, note and an images string. It has one
 * constructor that takes every field and a getter and setter for each field, with no validation
 * and no derived values.
 */
package com.cysavel.zsp.DailyAccounting.dto;

import java.io.Serializable;
import java.util.Date;

public class DayBookDTO implements Serializable {

    private int rowId;
    private double amount;
    private int type;
    private String category;
    /**
     * Date is mutable and is stored and returned by reference, so changing a returned date changes
     * this entry.
     */
    private Date happenDate;
    private String note;

    /**
     * Images are kept as a single string rather than a collection.
     */
    private String images;

    public DayBookDTO(int rowId, double amount, int type, String category, Date happenDate,
                      String note, String images) {
        this.rowId = rowId;
        this.amount = amount;
        this.type = type;
        this.category = category;
        this.happenDate = happenDate;
        this.note = note;
        this.images = images;
    }

    public double getAmount() {
        return amount;
    }

    public String getCategory() {
        return category;
    }

    public Date getHappenDate() {
        return happenDate;
    }

    public String getImages() {
        return images;
    }

    public String getNote() {
        return note;
    }

    public int getRowId() {
        return rowId;
    }

    public int getType() {
        return type;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setHappenDate(Date happenDate) {
        this.happenDate = happenDate;
    }

    public void setImages(String images) {
        this.images = images;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setRowId(int rowId) {
        this.rowId = rowId;
    }

    public void setType(int type) {
        this.type = type;
    }
}
