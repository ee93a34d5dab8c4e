/*
 * Shows the user's stored coupons and lets them earn more by sharing. onCreate loads the coupons
 * parsed from preferences into a CouponListAdapter, wires the share button and the title, then
 * switches between the list and an empty-state text; the intro text opens CouponIntroAtv. Activity
 * results are also forwarded to the share API, and the analytics agent is told on each resume and
 * pause.
 */
package com.cysavel.zsp.DailyAccounting.user.coupon;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.cysavel.zsp.DailyAccounting.R;
import com.cysavel.zsp.DailyAccounting.user.share.ShareTool;
import com.cysavel.zsp.DailyAccounting.utils.BaseTools;
import com.cysavel.zsp.DailyAccounting.utils.PreferenceBusinessTool;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMShareAPI;

import java.util.ArrayList;

import statusbar.StatusBarHelper;

public class UserCouponDetailAtv extends FragmentActivity {
	ArrayList<Coupon> mCoupons;
	private ListView mCouponListView;
	private Button mBtnEarnCoupon;
	
	private void backAction(){
		this.finish();
		overridePendingTransition(R.anim.left_in, R.anim.right_out);
	}
	
	/**
	 * Keeps the parsed list in mCoupons because uiShowHideBasedOnCouponInfo later decides
	 * visibility from it and from mCouponListView, so this must run first in onCreate.
	 */
	private void initCouponList(){
		mCoupons = PreferenceBusinessTool.parseCouponsFromPref(this);
		
		mCouponListView = (ListView) this.findViewById(R.id.couponList);
		mCouponListView.setAdapter(new CouponListAdapter(this, mCoupons));
	}
	
	private void initEarnCouponBtn(){
		mBtnEarnCoupon = (Button) this.findViewById(R.id.btn_earn_coupon);
		
		mBtnEarnCoupon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A new ShareTool is built on each tap and shows the share board over this
				// activity.
				new ShareTool(UserCouponDetailAtv.this).showShareBoard();
			}
		});
	}
	
	private void initTitle(){
		ImageButton backBtn = (ImageButton) this.findViewById(R.id.backBtn);
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				performBack(UserCouponDetailAtv.this);
			}
		});
		TextView tTitle = (TextView) this.findViewById(R.id.title);
		tTitle.setText(R.string.my_coupon);
	}
	
	private void uiShowHideBasedOnCouponInfo(){
		TextView introTxt = (TextView) this.findViewById(R.id.coupon_intro_txt);
		TextView emptyTxt = (TextView) this.findViewById(R.id.coupon_empty_txt);
		
		// A null or empty list hides the ListView and shows the empty text; one or more coupons
		// does the opposite.
		if( mCoupons != null && mCoupons.size() > 0 ){
			mCouponListView.setVisibility(View.VISIBLE);
			emptyTxt.setVisibility(View.GONE);
		}else{
			mCouponListView.setVisibility(View.GONE);
			emptyTxt.setVisibility(View.VISIBLE);
		}
		
		introTxt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent().setClass(UserCouponDetailAtv.this, CouponIntroAtv.class));
				overridePendingTransition(R.anim.right_in, R.anim.left_out);
			}
		});
	}
	
	public static void performBack(UserCouponDetailAtv atv){
		atv.backAction();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every activity result is also handed to the share API after the default handling, so
        // results of screens opened during sharing reach it.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }
	
	@Override
	public void onBackPressed() {
		backAction();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_user_coupon_detail);
		
		StatusBarHelper.setStatusBarTransparent(this);
		BaseTools.setViewStatusBarOffset(this, findViewById(R.id.coupon_detail_container));
		
		initTitle();
		initCouponList();
		initEarnCouponBtn();
		uiShowHideBasedOnCouponInfo();
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
}
