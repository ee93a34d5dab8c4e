/*
 * Binds a list of PointsCommodity items to rows inflated from response_points_commodity, showing
 * an image, title, description and price. Views are recycled through a ViewHolder stored in each
 * row's tag. Images load through one Glide RequestManager created in the constructor, with default
 * placeholder and error images.
 */
package com.cysavel.zsp.DailyAccounting.user.points;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.cysavel.zsp.DailyAccounting.R;
import com.cysavel.zsp.DailyAccounting.entity.PointsCommodity;
import com.cysavel.zsp.DailyAccounting.utils.HttpTool;

import java.util.List;

import com.bumptech.glide.request.RequestOptions;

public class CommodityListAdapter extends BaseAdapter {
	
	private LayoutInflater mInflater;
	private List<PointsCommodity> mCommodities;
	private Context mContext;
	private RequestManager mGlideRM;
	
    /**
     * Caches the row's child views so a recycled row skips the findViewById lookups.
     */
    public class ViewHolder {    					
    	ImageView image;
    	TextView title;
    	TextView description;
    	TextView needPoints;
    	}    
    
    
    public CommodityListAdapter (Context context, List<PointsCommodity> commodities ) {
        this.mContext = context;
        this.mInflater = LayoutInflater.from(context);
        this.mCommodities = commodities;
        
        mGlideRM = Glide.with(mContext);
		// These defaults apply to every load made through mGlideRM, including the ones in getView.
		mGlideRM.applyDefaultRequestOptions(
				new RequestOptions()
				.placeholder(2131231324)
				.error(R.drawable.ic_failture));
        
    }


    
	@Override
	public int getCount() {
		// A null list is reported as zero rows, so the list shows nothing instead of failing.
		if (this.mCommodities == null) {
			return 0;
		} else {
			return this.mCommodities.size();
		}
	}

	@Override
	public Object getItem(int position) {
		return this.mCommodities.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
    	ViewHolder viewHolder = null;
		// A new row is inflated only when there is no view to recycle; otherwise the holder comes
		// back from the tag.
		if (null == convertView) {
			convertView = mInflater.inflate(R.layout.response_points_commodity, null);
		    viewHolder = new ViewHolder();		    
		    viewHolder.image = (ImageView)convertView.findViewById(R.id.point_commodity_rsp_img);
		    viewHolder.title = (TextView) convertView.findViewById(R.id.point_commodity_rsp_title);	
		    viewHolder.description = (TextView) convertView.findViewById(R.id.point_commodity_rsp_description);		    	   
		    viewHolder.needPoints = (TextView) convertView.findViewById(R.id.point_commodity_rsp_points);			    		    		 		    		   		    
		    convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();	
		}
		
		PointsCommodity pc = this.mCommodities.get(position);		
		// The image address is the fixed service path plus the item's image name, passed through
		// HttpTool.serverUrl. Loading into the holder's ImageView replaces any image left over
		// from a recycled row.
		mGlideRM.load(HttpTool.serverUrl("https://www.points-shop.example/DailyAccountService/pcimage/" + pc.getImageUrl())).into(viewHolder.image);
		viewHolder.title.setText(pc.getTitle());
		viewHolder.description.setText(pc.getDescription());
		viewHolder.needPoints.setText(pc.getPrice());
	            	   
		return convertView;
	}

}
