/*
 * Category keyed by a long id. equals and hashCode both use only type, name and account book id,
 * so sets and maps deduplicate by that triple whatever the id. getName and toJSONObject are
 * aliases of getCategory and toJson.
 */
package com.cysavel.zsp.DailyAccounting.persistence.entity;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Objects;

/**
 * 表 category 的一个分类；同一账本内 (类型, 名称) 相同即为同一分类
 */
public class CategoryEntity {
    private long id;
    private int type;
    private String category;
    private int accountBookId;

    /**
     * The id stays 0 until setId is called.
     */
    public CategoryEntity(int type, String category, int accountBookId) {
        this.type = type;
        this.category = category;
        this.accountBookId = accountBookId;
    }

    public long getId() { return id; }
    public void setId(long id) { this.id = id; }
    public int getType() { return type; }
    public void setType(int type) { this.type = type; }
    public String getCategory() { return category; }
    public void setCategory(String category) { this.category = category; }
    public String getName() { return category; }
    public int getAccountBookId() { return accountBookId; }
    public void setAccountBookId(int accountBookId) { this.accountBookId = accountBookId; }

    public JSONObject toJson() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("id", id);
            obj.put("type", type);
            obj.put("category", category);
            obj.put("account_book_id", accountBookId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj;
    }

    public JSONObject toJSONObject() {
        return toJson();
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof CategoryEntity)) {
            return false;
        }
        CategoryEntity other = (CategoryEntity) o;
        // (1, "Salary", 2) with id 5 equals (1, "Salary", 2) with id 9. Objects.equals lets two
        // null names match.
        return type == other.type && accountBookId == other.accountBookId && Objects.equals(category, other.category);
    }

    @Override
    public int hashCode() {
        return Objects.hash(type, category, accountBookId);
    }
}
