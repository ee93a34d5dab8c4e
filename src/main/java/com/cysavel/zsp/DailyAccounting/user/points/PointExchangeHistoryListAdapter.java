/*
 * Adapter that renders each JSON object of the exchange-history array as a row with a title, two
 * optional text lines, a date and an optional action button. Rows are recycled through a
 * ViewHolder kept in the view tag. For each bound row, handleAction sets the button's label and
 * click behaviour from the record's "action" value: open the coupon screen, copy a ticket, open a
 * URL, or both copy and open. Otherwise the button is hidden.
 */
package com.cysavel.zsp.DailyAccounting.user.points;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cysavel.zsp.DailyAccounting.R;
import com.cysavel.zsp.DailyAccounting.user.coupon.UserCouponDetailAtv;
import com.cysavel.zsp.DailyAccounting.utils.BaseTools;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PointExchangeHistoryListAdapter extends BaseAdapter {
	
	private LayoutInflater mInflater;
	private JSONArray mRecArr;
	private Activity mContext;
	
    /**
     * Caches the row's child views so recycled rows skip the lookups.
     */
    public class ViewHolder {
    	TextView title;
    	TextView text1;
    	TextView text2;
    	TextView happenDate;    	
    	TextView actionBtn;    	   	
    }    
    public PointExchangeHistoryListAdapter (Activity context, JSONArray rspArr ) {
        this.mContext = context;
        this.mInflater = LayoutInflater.from(context);
        this.mRecArr = rspArr;       
    }
    
	@Override
	public int getCount() {
		// A null array is reported as zero rows.
		if (this.mRecArr == null) {
			return 0;
		} else {
			return this.mRecArr.length();
		}
	}
	@Override
	public Object getItem(int position) {
		// Returns null if the element cannot be read.
		try {
			return this.mRecArr.get(position);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
    	ViewHolder viewHolder = null;
		if (null == convertView) {
			convertView = mInflater.inflate(R.layout.item_point_reward_history, null);
		    viewHolder = new ViewHolder();		    
		    viewHolder.title = (TextView) convertView.findViewById(R.id.point_reward_tltile);
		    viewHolder.text1 = (TextView) convertView.findViewById(R.id.point_reward_text1);	
		    viewHolder.text2 = (TextView) convertView.findViewById(R.id.point_reward_text2);	
		    viewHolder.happenDate = (TextView) convertView.findViewById(R.id.point_reward_happen_date);			    		    		 		    		   		    
		    viewHolder.actionBtn = (TextView) convertView.findViewById(R.id.point_reward_action_button);	
		    convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();	
		}
		
		try {
			// Each element is cast to JSONObject. A record without "title" throws here, and the
			// row keeps whatever a recycled view last showed.
			JSONObject rsp = (JSONObject) this.mRecArr.get(position);
			
			viewHolder.title.setText(rsp.getString("title"));			
			// The optional text fields fall back to empty strings so recycled rows do not show a
			// previous record's text.
			viewHolder.text1.setText(rsp.has("text1")?rsp.getString("text1"):"");
			viewHolder.text2.setText(rsp.has("text2")?rsp.getString("text2"):"");		    	   
			viewHolder.happenDate.setText(rsp.has("happenDate")?rsp.getString("happenDate"):"");			    		    		 		    		   							
			
			// Visibility is reset on every bind because a recycled row may have been hidden for an
			// earlier record.
			viewHolder.actionBtn.setVisibility(View.VISIBLE);
			if (rsp.has("action") )
			{				
				handleAction (viewHolder, rsp.getString("action"));				
			}
			else
				viewHolder.actionBtn.setVisibility(View.INVISIBLE);
			
		}catch(JSONException e){
			e.printStackTrace();
		}
	            	   
		return convertView;
	}
	/**
	 * Sets the text and click behaviour of the action button from the record's action.
	 */
	private void handleAction(ViewHolder viewHolder, String action) {
		
		// The literal "showCoupons" is the only non-JSON action. Its button opens the coupon
		// detail screen with a bottom-in animation.
		if ("showCoupons".equals(action))
		{
			viewHolder.actionBtn.setText(mContext.getString(R.string.view_my_coupons));
			viewHolder.actionBtn.setOnClickListener(new View.OnClickListener() {				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext,UserCouponDetailAtv.class);				
					mContext.startActivity(intent);
					mContext.overridePendingTransition(R.anim.activity_bottom_in, R.anim.activity_remain_unchange);					
				}
			});
		}
		else 
		{
			// Any other value is parsed as a JSON object that may carry "ticket" and/or "url".
			JSONObject action_obj = BaseTools.jsonParseObject(action);
			// If the value does not parse, or has neither key, the button is hidden.
			if (null == action_obj)
				viewHolder.actionBtn.setVisibility(View.INVISIBLE);
			if (null != action_obj)
			{
				try {
					// With both keys present, a click copies the ticket to the clipboard and then
					// opens the URL.
					if (action_obj.has("ticket") && action_obj.has("url"))
					{											
						viewHolder.actionBtn.setText(mContext.getString(R.string.copy_ticket_skip_url));
						final String ticket = action_obj.getString("ticket");
						final String url = action_obj.getString("url");
						viewHolder.actionBtn.setOnClickListener(new View.OnClickListener() {											
							@Override
							public void onClick(View v) {
								BaseTools.copyToClipboard (mContext, ticket);
								BaseTools.skipToUrlByAdView(mContext,url);
							}
						});
					}
					else if (action_obj.has("url"))
					{
						viewHolder.actionBtn.setText(mContext.getString(R.string.skip_url));
						final String url = action_obj.getString("url");
						viewHolder.actionBtn.setOnClickListener(new View.OnClickListener() {											
							@Override
							public void onClick(View v) {							
								BaseTools.skipToUrlByAdView(mContext,url);
								
							}
						});
					}
					else if (action_obj.has("ticket"))
					{
						viewHolder.actionBtn.setText(mContext.getString(R.string.copy_ticket));
						final String ticket = action_obj.getString("ticket");
						viewHolder.actionBtn.setOnClickListener(new View.OnClickListener() {											
							@Override
							public void onClick(View v) {
								BaseTools.copyToClipboard (mContext, ticket);
								BaseTools.showMyToast(mContext, mContext.getString(R.string.copyed_notice));
							}
						});
						
					}
					else
						viewHolder.actionBtn.setVisibility(View.INVISIBLE);
				} catch (JSONException e) {
					// A read failure is only logged; the button keeps the visibility set earlier
					// in getView.
					e.printStackTrace();
				}
			}			
		}
	}

}
