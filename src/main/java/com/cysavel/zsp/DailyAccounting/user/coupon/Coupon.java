/*
 * Serializable value object for one coupon: an id, an amount, a scope code and its creation and
 * expiry dates. Because it is Serializable, lists of it can travel in Intent extras, and getType
 * turns the scope code into a label for display.
 */
package com.cysavel.zsp.DailyAccounting.user.coupon;

import android.content.Context;

import com.cysavel.zsp.DailyAccounting.R;

import java.io.Serializable;
import java.util.Date;

public class Coupon implements Serializable {
	private String id;			// 券编号
	private float amount;		// 金额
	private String scope;		// 应用范围（有效的的权限代码）
	
	private Date createDate;	// 券创建时间
	private Date expiryDate;	// 券过期时间
	
	public Coupon(String id, float value, Date createDate, Date expiryDate, String scope) {
		this.id = id;
		this.amount = value;
		this.scope = scope;
		this.createDate = createDate;
		this.expiryDate = expiryDate;
	}

	public float getAmount() {
		return amount;
	}

	public Date getCreateDate() {
		return createDate;
	}

	public Date getExpiryDate() {
		return expiryDate;
	}

	public String getId() {
		return id;
	}

	public String getScope() {
		return scope;
	}

	/**
	 * Maps the scope code to a localized label. ALL gets the plain all-privileges string, and each
	 * of the four other known codes is wrapped in the coupon type format string. Any other code,
	 * including null, is returned unchanged. Comparing against the literal keeps a null scope from
	 * throwing.
	 */
	public String getType(Context context){
		if("ALL".equals(this.scope)){
			return context.getString(R.string.privilege_all);
		}else if("PHOTO_MEMO".equals(this.scope)){
			return String.format(context.getString(R.string.coupon_type_formatter), context.getString(R.string.photo_memo));
		}else if("CADB".equals(this.scope)){
			return String.format(context.getString(R.string.coupon_type_formatter), context.getString(R.string.cadb));
		}else if("SEND_EXCEL".equals(this.scope)){
			return String.format(context.getString(R.string.coupon_type_formatter), context.getString(R.string.send_excel));
		}else if("PURE".equals(this.scope)){
			return String.format(context.getString(R.string.coupon_type_formatter), context.getString(R.string.pure));
		}
		
		return scope;
	}
	
	public void setAmount(float amount) {
		this.amount = amount;
	}

	public void setCreateDate(Date createDate) {
		this.createDate = createDate;
	}

	public void setExpiryDate(Date expiryDate) {
		this.expiryDate = expiryDate;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setScope(String scope) {
		this.scope = scope;
	}

	
}
