/*
 * Serializable bookkeeping category whose type, name and account book id are fixed at
 * construction; toString returns only the name.
 */
package com.cysavel.zsp.DailyAccounting.entity;

import java.io.Serializable;

/**
 * 记账类别：类型（1 收入，-1 支出）、名称和所属账本
 */
public class Category implements Serializable {

    private int type;
    private String name;
    private int bookid;

    public Category(int type, String name, int bookid) {
        this.type = type;
        this.name = name;
        this.bookid = bookid;
    }

    public int getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public int getBookid() {
        return bookid;
    }

    @Override
    public String toString() {
        return name;
    }
}
