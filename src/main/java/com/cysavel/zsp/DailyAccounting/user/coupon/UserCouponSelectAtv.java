/*
 * Lets the user tick which of a given set of coupons to apply and hands the choice back to the
 * caller. The coupons and any earlier selection arrive as Serializable extras. The selection list
 * is shared with CouponSelectListAdapter, so checkbox changes land in it directly. backAction,
 * reached from the title button or the back key, returns it as a RESULT_OK extra before finishing.
 */
package com.cysavel.zsp.DailyAccounting.user.coupon;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.cysavel.zsp.DailyAccounting.R;
import com.cysavel.zsp.DailyAccounting.utils.BaseTools;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import statusbar.StatusBarHelper;

public class UserCouponSelectAtv extends Activity {
	private ListView mCouponListView;
	
	private ArrayList<Coupon> mCoupons;
	private ArrayList<Integer> mSelectedCouponIdx;
	
	private void backAction(){
		// The result is set before finish so it is delivered when the screen closes; back
		// therefore always reports RESULT_OK, even if nothing changed.
		setResult();		
		
		this.finish();
		overridePendingTransition(R.anim.left_in, R.anim.right_out);
	}
	
	private void initCouponList(){
		mCouponListView = (ListView) this.findViewById(R.id.couponSelectList);
		mCouponListView.setAdapter(new CouponSelectListAdapter(this, mCoupons, mSelectedCouponIdx));
	}
	
	private void initTitle(){
		ImageButton backBtn = (ImageButton) this.findViewById(R.id.backBtn);
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				performBack(UserCouponSelectAtv.this);
			}
		});
		TextView tTitle = (TextView) this.findViewById(R.id.title);
		tTitle.setText(R.string.coupon_apply_title);
	}
	
	private void setResult(){
		Intent data = new Intent();  
		// The extra uses the same key as the incoming selection, so a caller can pass it back in
		// on the next launch to restore the ticks.
		data.putExtra("selCouponIdx", this.mSelectedCouponIdx);
		
		setResult(Activity.RESULT_OK, data);
	}
	
	private void uiShowHideBasedOnCouponInfo(){
		TextView introTxt = (TextView) this.findViewById(R.id.coupon_select_intro_txt);
		TextView emptyTxt = (TextView) this.findViewById(R.id.coupon_select_empty_txt);
		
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
				startActivity(new Intent().setClass(UserCouponSelectAtv.this, CouponIntroAtv.class));
				overridePendingTransition(R.anim.right_in, R.anim.left_out);
			}
		});
	}
	
	public static void performBack(UserCouponSelectAtv atv){
		atv.backAction();
	}
	
	@Override
	public void onBackPressed() {
		backAction();
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_user_coupon_select);
		
		StatusBarHelper.setStatusBarTransparent(this);
		BaseTools.setViewStatusBarOffset(this, findViewById(R.id.coupon_select_container));
		
		Intent intent = this.getIntent();
		mCoupons = (ArrayList<Coupon>) intent.getSerializableExtra("coupons");
		mSelectedCouponIdx = (ArrayList<Integer>) intent.getSerializableExtra("selCouponIdx");
		
		// A missing selection becomes an empty list here, before the adapter is built, so the
		// adapter keeps this same instance instead of making its own, and setResult returns what
		// the user ticked.
		if( mSelectedCouponIdx == null ){
			mSelectedCouponIdx = new ArrayList<Integer>();
		}
		
		initTitle();
		initCouponList();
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
