/*
 * Serializable bean describing the newest release, written and read only through plain setters and
 * getters with no checks or conversion.
 */
package com.cysavel.zsp.DailyAccounting.update;

import java.io.Serializable;

/**
 * newVersionCode: 最新的版本号
 * apkSize: 最新的版本安装包大小
 * apkUrl: 最新的版本下载链接
 * newVersionName: 最新的版本名
 * releaseNote: 最新的版本说明
 */
public class UpdateInfo implements Serializable {

	/**
	 * Stays 0 until set, since an int field defaults to zero.
	 */
	private int newVersionCode;

	/**
	 * The size is held as text exactly as set, with no parsing or unit applied here.
	 */
	private String apkSize;
	private String apkUrl;
	private String newVersionName;
	
	private String releaseNote;

	public String getApkSize() {
		return apkSize;
	}
	
	public String getApkUrl() {
		return apkUrl;
	}

	public int getNewVersionCode() {
		return newVersionCode;
	}
	
	public String getNewVersionName() {
		return newVersionName;
	}

	public String getReleaseNote() {
		return releaseNote;
	}

	public void setApkSize(String apkSize) {
		this.apkSize = apkSize;
	}
	
	public void setApkUrl(String apkUrl) {
		this.apkUrl = apkUrl;
	}

	public void setNewVersionCode(int newVersionCode) {
		this.newVersionCode = newVersionCode;
	}
	
	public void setNewVersionName(String newVersionName) {
		this.newVersionName = newVersionName;
	}

	public void setReleaseNote(String releaseNote) {
		this.releaseNote = releaseNote;
	}
}
