/*
 * Lists the purchase options of one Privilege as selectable price rows. When discounts exist, each
 * row shows the base price struck through beside the discounted price. The Privilege supplies
 * parallel arrays of titles, base prices and optional discount prices. The row count comes from
 * the base price array, so the other two must be at least as long. The caller sets the chosen row
 * through setSelection and can grey out rows with setDisabledPosition, and getView derives each
 * row's background and opacity from those two settings.
 */
package com.cysavel.zsp.DailyAccounting.user.privilege;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cysavel.zsp.DailyAccounting.R;
import com.cysavel.zsp.DailyAccounting.entity.Privilege;
import com.cysavel.zsp.DailyAccounting.utils.BaseTools;

import java.util.ArrayList;
import java.util.Collection;

public class PrivilegePurchaseItemAdapter extends BaseAdapter {

    private String[] mItemTitle;
    private float[] mAmount;
    /**
     * Null when the privilege has no discount; every price lookup and row bind branches on this.
     */
    private float[] mDiscountAmount;
    /**
     * Defaults to 0, so the first row counts as selected until setSelection is called.
     */
    private int mSelection;
    private LayoutInflater mInflater;
    private ArrayList<Integer> mDisabledPostion;
    private Context mContext;

    public PrivilegePurchaseItemAdapter(Context context, Privilege privilege) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mDisabledPostion = new ArrayList<Integer>();
        initViewData(context, privilege);
    }

    private void initViewData(Context context, Privilege privilege) {
        mItemTitle = privilege.getItems(BaseTools.isZh(context));
        mAmount = privilege.getPrices();
        mDiscountAmount = privilege.getDiscountPrices(context);
    }

    public boolean areAllItemsEnabled()
    {
        // Returning false makes the ListView ask isEnabled for each position, which is how rows
        // listed in mDisabledPostion become untappable.
        return false;
    }

    public boolean isEnabled(int position)
    {
        if(mDisabledPostion == null)
            return true;
        return !mDisabledPostion.contains(position);
    }

    /**
     * Replaces the whole disabled set instead of adding to it, and passing null re-enables every
     * row. Nothing is redrawn here, so rows already shown keep their look until their next bind.
     */
    public void setDisabledPosition(Collection<Integer> disabledPos){
        mDisabledPostion.clear();
        if(disabledPos != null){
            mDisabledPostion.addAll(disabledPos);
        }
    }

    @Override
    public int getCount() {
        return mAmount.length;
    }

    public Object getSelectedItem(){
        return getItem(mSelection);
    }


    @Override
    public Object getItem(int position) {
        // Yields the price actually charged, as a boxed Float: the discounted price when discounts
        // exist, otherwise the base price.
        return mDiscountAmount == null?mAmount[position]:mDiscountAmount[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void setSelection(int position){
        mSelection = position;
    }

    public int getSelection(){
        return mSelection;
    }

    public boolean hasDiscount(){
        return mDiscountAmount != null;
    }

    public class ViewHolder{
        TextView title;
        TextView amount;
        TextView final_amount;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if(convertView == null)
        {
            convertView = mInflater.inflate(R.layout.privilege_purchase_item, null);
            holder = new ViewHolder();
            holder.title = (TextView) convertView.findViewById(R.id.privilege_purchase_textview_title);
            holder.amount = (TextView) convertView.findViewById(R.id.privilege_purchase_textview_amount);
            // The strike-through flag lives on the TextView's paint, so setting it once at
            // inflation keeps it on when the row is recycled.
            holder.amount.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);//设置中划线
            holder.final_amount = (TextView) convertView.findViewById(R.id.privilege_purchase_textview_final_amount);
            convertView.setTag(holder);
        }
        else
        {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.title.setText(mItemTitle[position]);
        // Without discounts, the struck-through field is blanked and the base price is put into
        // the pay_yuan format string as the final amount.
        if(mDiscountAmount == null){
            String strAmount = String.format(mContext.getString(R.string.pay_yuan), BaseTools.formatAmount(mAmount[position], false));
            holder.amount.setText("");
            holder.final_amount.setText(strAmount);
        }else {
            // With discounts of, say, base 30 and discounted 25, the struck-through field shows
            // the formatted 30 and the final field the formatted 25. Equal values leave the
            // struck-through field empty, and the floats are compared exactly with ==.
            holder.amount.setText(mAmount[position] == mDiscountAmount[position]?"":BaseTools.formatAmount(mAmount[position], false));//相同则不显示
            String strAmount = String.format(mContext.getString(R.string.pay_yuan), BaseTools.formatAmount(mDiscountAmount[position], false));
            holder.final_amount.setText(strAmount);
        }

        // The selected check comes first, so a selected row keeps the selected background even if
        // it is also disabled. Every branch resets all three alphas because a recycled row may
        // still carry the dimmed 0.5 from an earlier bind.
        if(position== mSelection){
            convertView.setBackgroundResource(R.drawable.privilege_purchase_item_bg_selected);
            holder.title.setAlpha(1);
            holder.amount.setAlpha(1);
            holder.final_amount.setAlpha(1);
        }else if(isEnabled(position)){
            convertView.setBackgroundResource(R.drawable.privilege_purchase_item_bg_normal);
            holder.title.setAlpha(1);
            holder.amount.setAlpha(1);
            holder.final_amount.setAlpha(1);
        }else{
            convertView.setBackgroundResource(R.drawable.privilege_purchase_item_bg_disabled);
            holder.title.setAlpha((float) 0.5);
            holder.amount.setAlpha((float) 0.5);
            holder.final_amount.setAlpha((float) 0.5);
        }
        return convertView;
    }
}
