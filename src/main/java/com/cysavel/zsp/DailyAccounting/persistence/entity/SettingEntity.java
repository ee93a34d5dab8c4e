/*
 * Settings record holding the auto-backup flag, voice button and category add-button positions,
 * detail sort column and order, and the first day of the month. Many accessors are aliases of one
 * field. For example, setSortBy, setSortColumn and setDetailSortCol all write detailSortCol, so a
 * value written under one name reads back under the others.
 */
package com.cysavel.zsp.DailyAccounting.persistence.entity;

/**
 * 表 setting 的唯一一行设置；默认值同表定义（自动备份开、每月从 1 日开始）
 */
public class SettingEntity {
    private int id;
    private int autoBackup = 1;
    /**
     * Positions start at 0 until set.
     */
    private int voiceX;
    private int voiceY;
    /**
     * Sort column and order start null until set.
     */
    private String detailSortCol;
    private String detailSortOrder;
    private int catgAddbtnX;
    private int catgAddbtnY;
    /**
     * setMonthStartDay stores any value without checking its range.
     */
    private int monthStartDay = 1;

    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public int getAutoBackup() { return autoBackup; }
    public void setAutoBackup(int autoBackup) { this.autoBackup = autoBackup; }
    public int getVoiceX() { return voiceX; }
    public void setVoiceX(int voiceX) { this.voiceX = voiceX; }
    public int getVoiceY() { return voiceY; }
    public void setVoiceY(int voiceY) { this.voiceY = voiceY; }
    public String getDetailSortCol() { return detailSortCol; }
    public void setDetailSortCol(String detailSortCol) { this.detailSortCol = detailSortCol; }
    public String getSortColumn() { return detailSortCol; }
    public void setSortColumn(String detailSortCol) { this.detailSortCol = detailSortCol; }
    public void setSortBy(String detailSortCol) { this.detailSortCol = detailSortCol; }
    public String getDetailSortOrder() { return detailSortOrder; }
    public void setDetailSortOrder(String detailSortOrder) { this.detailSortOrder = detailSortOrder; }
    public String getSortOrder() { return detailSortOrder; }
    public void setSortOrder(String detailSortOrder) { this.detailSortOrder = detailSortOrder; }
    public void setOrder(String detailSortOrder) { this.detailSortOrder = detailSortOrder; }
    public int getCatgAddbtnX() { return catgAddbtnX; }
    public void setCatgAddbtnX(int catgAddbtnX) { this.catgAddbtnX = catgAddbtnX; }
    public int getCatgAddbtnY() { return catgAddbtnY; }
    public void setCatgAddbtnY(int catgAddbtnY) { this.catgAddbtnY = catgAddbtnY; }
    public int getAddBtnX() { return catgAddbtnX; }
    public int getAddBtnY() { return catgAddbtnY; }
    public void setAddBtnX(int catgAddbtnX) { this.catgAddbtnX = catgAddbtnX; }
    public void setAddBtnY(int catgAddbtnY) { this.catgAddbtnY = catgAddbtnY; }
    public int getMonthStartDay() { return monthStartDay; }
    public void setMonthStartDay(int monthStartDay) { this.monthStartDay = monthStartDay; }

    // 日期选择器的显示状态没有对应的列，不保存
    public void setDayPickerVisibility(int visibility) {
    }
}
