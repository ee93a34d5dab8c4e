/*
 * Adapter for choosing coupons. Each row shows the amount, the scope label and the period with a
 * checkbox, and checked rows are tracked as Integer positions in a selection list. A non-null list
 * passed to the constructor is used as is, so the caller sees every tick directly; a null argument
 * gets a private empty list instead.
 */
package com.cysavel.zsp.DailyAccounting.user.coupon;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.cysavel.zsp.DailyAccounting.R;
import com.cysavel.zsp.DailyAccounting.utils.BaseTools;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class CouponSelectListAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private Context mContext;
	private ArrayList<Coupon> mCoupons;
	private ArrayList<Integer> mSelectedCouponIdx;

	public CouponSelectListAdapter(Context context, ArrayList<Coupon> coupons, ArrayList<Integer> selectedCouponIdx) {
		super();
		this.mContext = context;
		this.mInflater = LayoutInflater.from(context);
		this.mCoupons = coupons;
		this.mSelectedCouponIdx = selectedCouponIdx;
		
		if( this.mSelectedCouponIdx == null ){
			this.mSelectedCouponIdx = new ArrayList<Integer>();
		}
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
    	if (convertView == null) {
    		convertView = mInflater.inflate(R.layout.item_coupon_select_view, null);
    		
    		vh = new ViewHolder();
    		vh.amount = (TextView) convertView.findViewById(R.id.couponSelectAmount);
    		vh.type = (TextView) convertView.findViewById(R.id.couponSelectType);
    		vh.period = (TextView) convertView.findViewById(R.id.couponSelectPeriod);
    		vh.checkboxSel = (CheckBox) convertView.findViewById(R.id.checkbox_select);
    		
    		// The listener reads the row position from the checkbox tag rather than capturing it,
    		// because the same checkbox is reused for other positions when its row is recycled.
    		vh.checkboxSel.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton checkbox, boolean isChecked) {
					Integer idx = (Integer) checkbox.getTag();
					
					if(isChecked){
						// The contains check keeps each index at most once, so re-checking a box
						// adds no duplicate.
						if(!getSelectedCouponIdx(CouponSelectListAdapter.this).contains(idx)){
							getSelectedCouponIdx(CouponSelectListAdapter.this).add(idx);
						}
					}else{
						// idx is an Integer, so this calls remove(Object) and drops the matching
						// value; an int would remove by index instead. Removing an absent index
						// does nothing.
						getSelectedCouponIdx(CouponSelectListAdapter.this).remove(idx);
					}
				}
			});
    		
    		convertView.setTag(vh);
	    }else {
	    	vh = (ViewHolder) convertView.getTag();
		}

    	// The tag must be set before setChecked below, because setChecked fires the listener on a
    	// change. For example, a checked row recycled from position 0 to unselected position 3
    	// fires unchecked with tag 3 and removes nothing, where a stale tag would remove 0.
    	vh.checkboxSel.setTag(Integer.valueOf(position));
    	
    	if(mSelectedCouponIdx.contains(position)){
    		vh.checkboxSel.setChecked(true);
    	}else{
    		vh.checkboxSel.setChecked(false);
    	}
    	
    	Coupon coupon = mCoupons.get(position);
    	
    	vh.amount.setText(BaseTools.formatAmount(coupon.getAmount(), false));
    	vh.type.setText(coupon.getType(mContext));
    	DateFormat df = new SimpleDateFormat("yyyy.MM.dd");
    	vh.period.setText(df.format(coupon.getCreateDate()) + "--" + df.format(coupon.getExpiryDate()));
    	
		return convertView;
    }
    
    public class ViewHolder{
		TextView amount, type, period;
		CheckBox checkboxSel;
		
		private ViewHolder() {}
	}

	public static ArrayList<Integer> getSelectedCouponIdx(CouponSelectListAdapter adapter){
    	return adapter.mSelectedCouponIdx;
    }
}
