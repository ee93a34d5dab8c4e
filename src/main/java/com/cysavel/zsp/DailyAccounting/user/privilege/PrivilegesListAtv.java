/*
 * Shows each privilege stored in preferences as a list row with its lock state, end date and a
 * purchase or renewal button. Tapping a row's left part opens a detail dialog. onCreate applies
 * status bar styling, sets up the title bar, whose return button finishes with a reverse
 * transition, and then binds PrivilegesListAdapter to the list. The adapter picks each row's
 * colors, icon, button text and period line from the privilege's status code and end date.
 * Purchase and renewal buttons start PrivilegePurchaseAtv with the privilege as the "privilege"
 * extra and finish this screen. Analytics tracking is paused and resumed along with the activity.
 */
package com.cysavel.zsp.DailyAccounting.user.privilege;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.cysavel.zsp.DailyAccounting.R;
import com.cysavel.zsp.DailyAccounting.entity.Privilege;
import com.cysavel.zsp.DailyAccounting.utils.BaseTools;
import com.cysavel.zsp.DailyAccounting.utils.PreferenceBusinessTool;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Date;

import statusbar.StatusBarHelper;

public class PrivilegesListAtv extends FragmentActivity {

    private ListView mPrivilegeListView;
    /**
     * Lets the next request see that a dialog is already showing, and lets the dialog's OK button
     * dismiss it.
     */
    private Dialog mDetailDialog;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.privileges_list);

        StatusBarHelper.apply(this);
        BaseTools.setViewStatusBarOffset(this, findViewById(R.id.privileges_list_layout_parent));

        initTitle();

        initPrivilegesList();
    }

    private void initPrivilegesList() {
        // The list is read once from preferences and not reloaded later in this activity; a null
        // result shows as an empty list through getCount.
        ArrayList<Privilege> privilegeArrLst = PreferenceBusinessTool.getAllPrivilegeGoods(this);
        mPrivilegeListView = (ListView) findViewById(R.id.privileges_list_listview);
        PrivilegesListAdapter adapter = new PrivilegesListAdapter(this, privilegeArrLst);
        mPrivilegeListView.setAdapter(adapter);
    }

    private void initTitle() {
        ImageButton ibReturn = (ImageButton) findViewById(R.id.ab_btn_return);
        ibReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                // Called right after finish so the closing uses the reverse in and out animations.
                PrivilegesListAtv.this.overridePendingTransition(R.anim.in_animation_reverse, R.anim.out_animation_reverse);
            }
        });
        TextView textView = (TextView) findViewById(R.id.ab_txt_title);
        textView.setText(R.string.title_privilege_list);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with the call in onResume so the analytics agent sees when this screen leaves and
        // returns to the foreground.
        MobclickAgent.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }


    public class PrivilegesListAdapter extends BaseAdapter {
        private ArrayList<Privilege> privilegeArrLst;
        private Context context;

        public PrivilegesListAdapter(Context context, ArrayList<Privilege> privilegeArrLst) {
            this.context = context;
            this.privilegeArrLst = privilegeArrLst;
        }

        public int getCount() {
            // A null list from preferences is treated as empty instead of failing.
            if (privilegeArrLst == null) {
                return 0;
            }
            return privilegeArrLst.size();
        }

        public Object getItem(int position) {
            return privilegeArrLst.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;

            if (convertView == null) {
                LayoutInflater layoutInflater = LayoutInflater.from(context);
                convertView = layoutInflater.inflate(R.layout.privileges_list_item, null);
                viewHolder = new ViewHolder();
                viewHolder.privilegeLeftlayout = (ViewGroup) convertView.findViewById(R.id.privileges_list_item_left_layout);
                viewHolder.privilegeNameView = (TextView) convertView.findViewById(R.id.privileges_list_item_name);
                viewHolder.privilegePeriod = (TextView) convertView.findViewById(R.id.privileges_list_item_period);
                viewHolder.privilegeDetail = (TextView) convertView.findViewById(R.id.privileges_list_item_btn_detail);
                // The button text color is set once at inflation and kept by recycled rows.
                viewHolder.privilegeDetail.setTextColor(Color.rgb(253, 226, 36));//设置字体颜色
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            final Privilege privilege = privilegeArrLst.get(position);
            viewHolder.privilegeNameView.setText(privilege.getDisplayName(context));
            // The listener is replaced on every bind, so a tap opens the dialog for the privilege
            // now in this row, not the one the recycled view first showed.
            viewHolder.privilegeLeftlayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showPrivilegeDetailDialog(privilege);
                }
            });
            Date toDate = privilege.getToDate();//获取特权到期
            int status = privilege.getStatus();
            // Status 1 draws the name in green with the unlock icon.
            if (status == 1) {//特权状态正常
                viewHolder.privilegeNameView.setTextColor(Color.rgb(100, 255, 100));
                viewHolder.privilegeNameView.setCompoundDrawablesRelativeWithIntrinsicBounds(context.getResources().getDrawable(R.mipmap.privilege_unlock), null, null, null);
                // With no end date, the button reads as continue purchase and the method returns
                // before the listener and period code below, so neither is set for this row in
                // this pass.
                if(toDate == null) {
                    viewHolder.privilegeDetail.setText(context.getString(R.string.privileges_list_continue_purchase));
                    return convertView;
                }
                viewHolder.privilegeDetail.setText(context.getString(R.string.privileges_list_renewal_purchase));

                // The renewal button opens the purchase screen with this privilege and finishes
                // this list, so this screen is not left on the back stack behind it.
                viewHolder.privilegeDetail.setOnClickListener(new View.OnClickListener() {//续订按钮
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.setClass(PrivilegesListAdapter.this.context, PrivilegePurchaseAtv.class);
                        intent.putExtra("privilege", privilege);
                        PrivilegesListAdapter.this.context.startActivity(intent);
                        PrivilegesListAtv.this.overridePendingTransition(R.anim.in_animation, R.anim.out_animation);
                        PrivilegesListAtv.this.finish();
                    }
                });

                // The period line shows the end date, formatted by dateToYMDStr, inside the
                // privileges_list_period format string.
                viewHolder.privilegePeriod.setText(String.format(context.getString(R.string.privileges_list_period), BaseTools.dateToYMDStr(toDate)));
                viewHolder.privilegePeriod.setVisibility(View.VISIBLE);
            } else if(status == 0 || status == 2){
                viewHolder.privilegeNameView.setTextColor(Color.rgb(200, 200, 200));
                viewHolder.privilegeNameView.setCompoundDrawablesRelativeWithIntrinsicBounds(context.getResources().getDrawable(R.mipmap.privilege_lock), null, null, null);

                viewHolder.privilegeDetail.setOnClickListener(new View.OnClickListener() {//购买按钮
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.setClass(PrivilegesListAdapter.this.context, PrivilegePurchaseAtv.class);
                        intent.putExtra("privilege", privilege);
                        PrivilegesListAdapter.this.context.startActivity(intent);
                        PrivilegesListAtv.this.overridePendingTransition(R.anim.in_animation, R.anim.out_animation);
                        PrivilegesListAtv.this.finish();
                    }
                });

                // Status 0 shows purchase text and the locked-status string. Status 2 shows
                // renewal text and the end date, and hides the period line when there is no date.
                if(status == 0){
                    viewHolder.privilegeNameView.setText(privilege.getDisplayName(context));
                    viewHolder.privilegeDetail.setText(context.getString(R.string.privilege_purchase));
                    viewHolder.privilegePeriod.setText(context.getString(R.string.privilege_status_unlock));
                    viewHolder.privilegePeriod.setVisibility(View.VISIBLE);
                }else{
                    viewHolder.privilegeNameView.setText(privilege.getDisplayName(context));
                    viewHolder.privilegeDetail.setText(context.getString(R.string.privileges_list_renewal_purchase));
                    if(toDate != null){
                        viewHolder.privilegePeriod.setText(String.format(context.getString(R.string.privileges_list_period), BaseTools.dateToYMDStr(toDate)));
                        viewHolder.privilegePeriod.setVisibility(View.VISIBLE);
                    }else {
                        viewHolder.privilegePeriod.setVisibility(View.GONE);
                    }
                }
            }

            return convertView;
        }

        public class ViewHolder {
            ViewGroup privilegeLeftlayout;
            TextView privilegeNameView;
            TextView privilegePeriod;
            TextView privilegeDetail;
        }
    }

    private void showPrivilegeDetailDialog(Privilege privilege) {
        // Ignores the request while the previous dialog is still showing, so rapid taps open just
        // one dialog.
        if(mDetailDialog != null && mDetailDialog.isShowing())
            return;
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View dlgView = getLayoutInflater().inflate(R.layout.dialog_privilege_detail, null);
        TextView tvName = (TextView) dlgView.findViewById(R.id.tv_name);
        TextView tvDetail = (TextView) dlgView.findViewById(R.id.tv_detail);
        tvName.setText(privilege.getDisplayName(this));
        tvDetail.setText(privilege.getIntroduction(this));
        Button btnOk= (Button) dlgView.findViewById(R.id.btn_ok);
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the field at click time; it holds this dialog because it is assigned
                // before show.
                mDetailDialog.dismiss();
            }
        });
        builder.setView(dlgView);
        mDetailDialog = builder.create();
        // Not cancelable, so the back key and outside taps do not close it and the OK button is
        // the way out.
        mDetailDialog.setCancelable(false);
        mDetailDialog.show();
    }
}
