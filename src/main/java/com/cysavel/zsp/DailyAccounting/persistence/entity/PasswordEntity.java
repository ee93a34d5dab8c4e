/*
 * Startup password holding the password text and a fingerprint flag. Several getters and setters
 * are aliases of these same two fields; getPasswordType returns the fingerprint flag.
 */
package com.cysavel.zsp.DailyAccounting.persistence.entity;

/**
 * 表 passwd 的启动密码（enableFingerprint 为 1 时用指纹）
 */
public class PasswordEntity {
    private int id;
    private String pwd;
    private int enableFingerprint;

    /**
     * Id and fingerprint flag start at 0.
     */
    public PasswordEntity(String pwd) {
        this.pwd = pwd;
    }

    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public String getPwd() { return pwd; }
    public String getPasswordText() { return pwd; }
    public String getPasswordValue() { return pwd; }
    public void setPasswordText(String pwd) { this.pwd = pwd; }
    public int getEnableFingerprint() { return enableFingerprint; }
    public void setEnableFingerprint(int enableFingerprint) { this.enableFingerprint = enableFingerprint; }
    public void setUseFingerprint(int enableFingerprint) { setEnableFingerprint(enableFingerprint); }
    public int getPasswordType() { return enableFingerprint; }
}
