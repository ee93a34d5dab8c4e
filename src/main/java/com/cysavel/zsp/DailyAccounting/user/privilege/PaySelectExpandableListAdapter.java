/*
 * Builds a one-group expandable list for choosing a payment method. The group header shows a title
 * and the method chosen now. Its two children are rows with an icon, a label and a radio button
 * each. initData fills parallel label and icon arrays and reads the stored preference to pick the
 * starting index. mSelectedChildIdx is the shared state that the header, the radio buttons and
 * getSelectedPayMethodProtocol all read. A radio tap stores the new label as the preference and
 * calls notifyDataSetChanged, so every row and the header rebind from that index.
 */
package com.cysavel.zsp.DailyAccounting.user.privilege;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.cysavel.zsp.DailyAccounting.R;
import com.cysavel.zsp.DailyAccounting.utils.PreferenceAccessTools;

public class PaySelectExpandableListAdapter extends BaseExpandableListAdapter {

    private Activity mActivity;

    /**
     * Labels and icon resource IDs are parallel arrays indexed by child position, both sized
     * PAY_METHOD_NUMBER.
     */
    private String[] mChildStrs;
    private int[] mChildIconResIds;
    private String[] mGroupStrLeft;
    /**
     * Index into mChildStrs of the checked method. It starts at Java's default 0 and changes only
     * in initData or on a radio tap.
     */
    private int mSelectedChildIdx;

    private static final int PAY_METHOD_NUMBER = 2;

    public class ViewHolderGroup{
        TextView textViewLeft;
        TextView textViewRight;
    }

    public class ViewHolderChild{
        ImageView image;
        TextView textView;
        RadioButton radioBtn;
    }

    public PaySelectExpandableListAdapter(Activity activity) {
        mActivity = activity;
        initData();
    }

    private void initData() {
        mChildStrs = new String[PAY_METHOD_NUMBER];
        mChildIconResIds = new int[PAY_METHOD_NUMBER];
        mChildStrs[0] = mActivity.getString(R.string.ali_pay);
        mChildStrs[1] = mActivity.getString(R.string.wechat_pay);
        mChildIconResIds[0] = R.mipmap.zhifubao;
        mChildIconResIds[1] = R.mipmap.weixinzhifu_icon;
        // Matching compares localized label text, so the stored preference is the label string
        // itself. If nothing matches, for example when no preference is saved yet, the loop leaves
        // the index at 0 and the first method is preselected.
        String strPreferredPayMethod = PreferenceAccessTools.getPreferredPayMethod(mActivity);
        for (int i = 0; i < mChildStrs.length; i++) {
            if(mChildStrs[i].equals(strPreferredPayMethod)){
                mSelectedChildIdx = i;
                break;
            }
        }
        mGroupStrLeft = new String[]{mActivity.getString(R.string.title_pay_method)};
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Group 0 is the only group, so any other group position yields null instead of indexing
        // the array.
        if(groupPosition == 0)
            return mChildStrs[childPosition];
        return null;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ViewHolderChild holder;
        if(groupPosition == 0){
            if(convertView == null){
                holder = new ViewHolderChild();
                convertView = mActivity.getLayoutInflater().inflate(R.layout.pay_child, null);
                holder.image = (ImageView)convertView.findViewById(R.id.child_iv_image);
                holder.textView = (TextView)convertView.findViewById(R.id.child_tv_content);
                holder.radioBtn = (RadioButton)convertView.findViewById(R.id.child_rb_choice);
                // The listener is attached once per inflated row and reused when the row is
                // recycled. It therefore reads the position from the button's tag, which each bind
                // rewrites below, rather than capturing childPosition.
                holder.radioBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mSelectedChildIdx = (Integer) v.getTag();
                        PreferenceAccessTools.setPreferredPayMethod(mActivity, mChildStrs[mSelectedChildIdx]);
                        notifyDataSetChanged();
                    }
                });
                convertView.setTag(holder);
            }else {
                holder = (ViewHolderChild) convertView.getTag();
            }
            holder.image.setImageResource(mChildIconResIds[childPosition]);
            holder.textView.setText(mChildStrs[childPosition]);
            // This must be refreshed on every bind, or a recycled row would report the position it
            // had when first shown.
            holder.radioBtn.setTag(childPosition);

            // Both states are set explicitly because a recycled button keeps its old check state.
            // This adapter, not a radio group, keeps exactly one child checked.
            if(childPosition == mSelectedChildIdx)
                holder.radioBtn.setChecked(true);
            else
                holder.radioBtn.setChecked(false);
        }
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Fixed at two, matching the entries initData puts in mChildStrs and mChildIconResIds.
        return 2;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mGroupStrLeft[groupPosition];
    }

    @Override
    public int getGroupCount() {
        return mGroupStrLeft.length;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        ViewHolderGroup holder;
        if(convertView == null){
            holder = new ViewHolderGroup();
            convertView = mActivity.getLayoutInflater().inflate(R.layout.pay_group, null);
            holder.textViewLeft = (TextView)convertView.findViewById(R.id.pay_group_tv_left);
            holder.textViewRight = (TextView)convertView.findViewById(R.id.pay_group_tv_right);
            convertView.setTag(holder);
        }else {
            holder = (ViewHolderGroup) convertView.getTag();
        }
        holder.textViewLeft.setText(mGroupStrLeft[groupPosition]);
        // The header mirrors the current choice, which is why a radio tap calls
        // notifyDataSetChanged instead of updating only the tapped row.
        holder.textViewRight.setText(mChildStrs[mSelectedChildIdx]);
        // The trailing arrow switches between the up and down drawables to match whether the group
        // is open.
        if(isExpanded)
            holder.textViewRight.setCompoundDrawablesWithIntrinsicBounds(null, null, mActivity.getResources().getDrawable(R.mipmap.up), null);
        else
            holder.textViewRight.setCompoundDrawablesWithIntrinsicBounds(null, null, mActivity.getResources().getDrawable(R.mipmap.down), null);
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        // IDs are plain positions, and they stay stable because the groups and children never
        // change after construction.
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Maps the selected label to a fixed identifier by comparing it with the same string resources
     * initData used, so array order does not matter. If neither label matches, it returns null.
     */
    public String getSelectedPayMethodProtocol(){
        String strSelectedPayMethod = mChildStrs[mSelectedChildIdx];
        if(mActivity.getString(R.string.ali_pay).equals(strSelectedPayMethod)){
            return "AliPay";
        }
        if(mActivity.getString(R.string.wechat_pay).equals(strSelectedPayMethod)){
            return "WeChat";
        }
        return null;
    }

}
