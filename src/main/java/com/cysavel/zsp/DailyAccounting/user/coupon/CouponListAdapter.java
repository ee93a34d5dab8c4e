/*
 * Adapter that renders coupons in a ListView, one row each with the formatted amount, the scope
 * label, the validity period and a use button. The button opens the privileges list and finishes
 * the hosting activity, so the coupon screen is not left on the back stack.
 */
package com.cysavel.zsp.DailyAccounting.user.coupon;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cysavel.zsp.DailyAccounting.R;
import com.cysavel.zsp.DailyAccounting.user.privilege.PrivilegesListAtv;
import com.cysavel.zsp.DailyAccounting.utils.BaseTools;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class CouponListAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private Activity mActivity;
	private ArrayList<Coupon> mCoupons;

	public CouponListAdapter(Activity activity, ArrayList<Coupon> coupons) {
		super();
		this.mActivity = activity;
		this.mInflater = LayoutInflater.from(mActivity);
		this.mCoupons = coupons;
	}
	
	@Override
    public int getCount() { 
		if( mCoupons == null){
			return 0;
		}else{
			return mCoupons.size();
		}
    }
    
    @Override
    public Object getItem(int position) {
    	return mCoupons.get(position);
    }

    @Override
    public long getItemId(int position) {
    	return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
    	ViewHolder vh;
    	// New rows are inflated and get their click listener once. The listener does not depend on
    	// position, so it stays correct when the row is recycled for another coupon.
    	if (convertView == null) {
    		convertView = mInflater.inflate(R.layout.item_coupon_view, null);
    		
    		vh = new ViewHolder();
    		vh.amount = (TextView) convertView.findViewById(R.id.couponAmount);
    		vh.type = (TextView) convertView.findViewById(R.id.couponType);
    		vh.period = (TextView) convertView.findViewById(R.id.couponPeriod);
    		vh.btnUse = (TextView) convertView.findViewById(R.id.btnUseCoupon);
    		vh.btnUse.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(getActivity(CouponListAdapter.this), PrivilegesListAtv.class);
					
					getActivity(CouponListAdapter.this).startActivity(intent);
					getActivity(CouponListAdapter.this).overridePendingTransition(R.anim.right_in, R.anim.left_out);
					
					getActivity(CouponListAdapter.this).finish();
				}
			});
    		
    		convertView.setTag(vh);
	    }else {
	    	vh = (ViewHolder) convertView.getTag();
		}

    	Coupon coupon = mCoupons.get(position);
    	
    	vh.amount.setText(BaseTools.formatAmount(coupon.getAmount(), false));
    	vh.type.setText(coupon.getType(mActivity));
    	// The period text is the creation date and the expiry date, each as year.month.day with
    	// dot separators, joined by a double dash. A new formatter is made per call, using the
    	// default locale and time zone.
    	DateFormat df = new SimpleDateFormat("yyyy.MM.dd");
    	vh.period.setText(df.format(coupon.getCreateDate()) + "--" + df.format(coupon.getExpiryDate()));
    	
		return convertView;
    }
    
    public class ViewHolder{
		TextView amount, type, period,btnUse;
		
		private ViewHolder() {}
	}
    
	/**
	 * Static accessor the anonymous click listener uses to reach the hosting activity.
	 */
	public static Activity getActivity(CouponListAdapter adapter){
    	return adapter.mActivity;
    }
}
