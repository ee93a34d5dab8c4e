/*
 * Pending change record holding the table name, row id, operation, content text and creation time,
 * all as plain getters and setters; getRowId is an alias of getRowid.
 */
package com.cysavel.zsp.DailyAccounting.persistence.entity;

import java.util.Date;

/**
 * 表 sync_operation 的一条增量操作记录（等待上传到云端）
 */
public class SyncOperationEntity {
    /**
     * Id and row id start at 0. Nothing here checks op or content.
     */
    private int id;
    private String tableName;
    private int rowid;
    private String op;
    private String content;
    private Date createTime;

    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public String getTableName() { return tableName; }
    public void setTableName(String tableName) { this.tableName = tableName; }
    public int getRowid() { return rowid; }
    public int getRowId() { return rowid; }
    public void setRowid(int rowid) { this.rowid = rowid; }
    public String getOp() { return op; }
    public void setOp(String op) { this.op = op; }
    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }
    public Date getCreateTime() { return createTime; }
    public void setCreateTime(Date createTime) { this.createTime = createTime; }
}
