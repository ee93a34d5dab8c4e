/*
 * Backs the user-center expandable list, which has six groups in the fixed order of the
 * GROUP_POSITION constants. Titles come from string resources, and each group's value is a
 * preference snapshot loaded by initData; that load runs again on every notifyDataSetChanged. Only
 * the nickname, login-type and privilege groups have children, and those children hold editors or
 * clickable privilege rows. The points, coupons and close-account rows act as buttons instead.
 * Server calls go through UserCommTask: backgroundTask posts JSON carrying the stored token, and
 * responseHandle branches on the returned "result" string. An "invalid token" reply clears the
 * login, broadcasts a logout and finishes the host activity.
 */
package com.cysavel.zsp.DailyAccounting.user;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Base64;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.core.AppConstants;

import com.cysavel.zsp.DailyAccounting.R;
import com.cysavel.zsp.DailyAccounting.entity.Privilege;
import com.cysavel.zsp.DailyAccounting.user.coupon.UserCouponDetailAtv;
import com.cysavel.zsp.DailyAccounting.user.points.PointsAtv;
import com.cysavel.zsp.DailyAccounting.user.privilege.PrivilegePurchaseAtv;
import com.cysavel.zsp.DailyAccounting.utils.BaseTools;
import com.cysavel.zsp.DailyAccounting.utils.HttpTool;
import com.cysavel.zsp.DailyAccounting.utils.Log;
import com.cysavel.zsp.DailyAccounting.utils.PreferenceAccessTools;
import com.cysavel.zsp.DailyAccounting.utils.PreferenceBusinessTool;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.ArrayList;
import java.util.Date;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every group and child view is inflated fresh and convertView is ignored, so listeners and the
 * password holder are rebuilt each time the list redraws a row.
 */
class UserCenterExpandableListAdapter extends BaseExpandableListAdapter
{
    /**
     * The host activity may implement this interface. It is called only when an instanceof check
     * passes, and only after the server answers OK to a nickname or password update.
     */
    public interface OnUserInfoUpdateFinishListener
    {
        /**
         * 服务器返回用户信息更新结果之后回调
         * @param updateType 0 用户名更改成功，1 用户密码更改成功
         */
        public void onUserInfoUpdateFinished(int updateType);
    }

    /**
     * Holds the password editor and its button. A single instance lives in mPwdChangeViewHolder,
     * and the stage listeners read it when clicked rather than when created.
     */
    public class ViewHolderChild1
    {
        EditText    editText;
        ImageButton imageButton;

        /**
         * Private, so only the enclosing adapter creates holders.
         */
        private ViewHolderChild1() {}
    }

    /**
     * The host activity, used for inflation, strings, toasts, starting screens and finishing on
     * logout. The close-account path also casts it to UserCenterAtv.
     */
    private FragmentActivity mActivity;
    /**
     * Group titles, indexed by the GROUP_POSITION constants. Its length is the group count.
     */
    private String[]         mGroups;

    // 第一次输入的新密码
    private String                mNewPwdFirst;
    /**
     * These fields, through mCoupons, are snapshots of stored preferences. Changes made elsewhere
     * appear only after initData runs again through notifyDataSetChanged.
     */
    private String                mNickName;
    /**
     * A comma-separated list in which getGroupView treats the first entry as the main login type
     * and the second as the linked one.
     */
    private String                mLoginType;
    /**
     * getChildrenCount and getChildViewPrivileges call into this list directly, so it has to be
     * non-null once initData has run.
     */
    private ArrayList<Privilege>  mPrivileges;
    private int mPoints;
    /**
     * When true, the points row shows an extra orange marker image.
     */
    private boolean mCanDraw;
    private int     mCoupons;

    /**
     * Shared state of the password flow. It is null until the login-type child is first drawn, and
     * validatePassWordResultHandle dereferences it when a verification reply arrives.
     */
    private ViewHolderChild1      mPwdChangeViewHolder;

    /**
     * The privilege detail dialog, kept so that showPrivilegeDetailDialog shows only one at a time
     * and its cancel button can dismiss it.
     */
    private Dialog                mDetailDialog;

    /**
     * Reassigned on each close-account tap; the dialog's own buttons dismiss it through this
     * field.
     */
    private AlertDialog mCloseAccountConfirmDialog;

    /**
     * These indexes have to match the order of titles in initGroups. getChild, getChildView,
     * getChildrenCount and getGroupView all branch on them.
     */
    private static final int GROUP_POSITION_NICKNAME         = 0;
    private static final int GROUP_POSITION_LOGINTYPE        = 1;
    private static final int GROUP_POSITION_PRIVILEGES       = 2;
    private static final int GROUP_POSITION_POINTS           = 3;
    private static final int GROUP_POSITION_COUPONS          = 4;
    private static final int GROUP_POSITION_CLOSE_ACCOUNT    = 5;

    /**
     * Loads titles and the preference snapshot right away, so the adapter can report counts as
     * soon as it is attached.
     */
    public UserCenterExpandableListAdapter(FragmentActivity activity)
    {
        mActivity = activity;
        initGroups(activity);
        initData();
    }

    /**
     * Builds the nickname editor prefilled with the cached nickname. The OK button checks the
     * input locally and reaches the server only when the text is non-empty and differs from the
     * cached value.
     */
    private View getChildViewNickname(int groupPosition, int childPosition,
            boolean isLastChild, View convertView, ViewGroup parent)
    {
        View view = mActivity.getLayoutInflater().inflate(R.layout.change_nick_name, null);
        final EditText editTextNickName = (EditText)view.findViewById(R.id.user_setting_nick_name_edttxt);
        editTextNickName.setText(mNickName);
        // Focuses the field as soon as the group expands and this child is shown.
        editTextNickName.requestFocus();
        ImageButton imageButton = (ImageButton)view.findViewById(R.id.user_setting_nick_name_ok);
        // Reads the editor at click time, so the value sent is whatever the user typed last.
        imageButton.setOnClickListener(new OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                String nickName = editTextNickName.getText().toString();
                if (BaseTools.isEmpty(nickName))
                {

                    BaseTools.showMyToast(getActivity(UserCenterExpandableListAdapter.this),
                            Gravity.CENTER, getActivity(UserCenterExpandableListAdapter.this).getString(
                                    R.string.user_nick_name_empty_promot));
                }
                else if (nickName.equals(getNickName(UserCenterExpandableListAdapter.this)))
                {
                    BaseTools.showMyToast(getActivity(UserCenterExpandableListAdapter.this),
                            Gravity.CENTER, getActivity(UserCenterExpandableListAdapter.this).getString(
                                    R.string.user_nick_name_not_change_error));

                }
                else
                {
                    // The cache is not touched here; it changes only after the server replies OK
                    // in requestUpdateNickname.
                    updateNickname(UserCenterExpandableListAdapter.this,nickName);
                }
            }
        });
        return view;
    }

    /**
     * Second-stage password listener. It is built in getChildViewPwdChange, but
     * validatePassWordResultHandle installs it only after the server accepts the current password.
     */
    private OnClickListener mChangePwd_OKListener1;

    /**
     * Renders the privilege at childPosition. Tapping the row opens its detail dialog, while the
     * pay button's label and handler depend on the status code and end date.
     */
    private View getChildViewPrivileges(int groupPosition, int childPosition,
            boolean isLastChild, View convertView, final ViewGroup parent)
    {
        // childPosition indexes mPrivileges directly, matching getChildrenCount, which returns
        // that list's size.
        final Privilege privilege = mPrivileges.get(childPosition);
        View view = mActivity.getLayoutInflater().inflate(R.layout.usercenter_privilege_info, null);
        View clickView= view.findViewById(R.id.user_center_privilege_layout);
        TextView nameTextView = (TextView)(view.findViewById(R.id.user_center_privilege_name));
        TextView descTextView = (TextView)(view.findViewById(R.id.user_center_privilege_info));

        clickView.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                openPrivilegeDetail(UserCenterExpandableListAdapter.this,privilege);
            }
        });

        TextView payButton = (TextView)view.findViewById(R.id.user_center_privilege_pay);
        payButton.setTextColor(Color.rgb(253, 226, 36));

        nameTextView.setText(privilege.getDisplayName(mActivity));
        // A null end date changes only how status-1 rows are labelled and whether their pay button
        // responds.
        final Date   endDate = privilege.getToDate();
        int status = privilege.getStatus();
        // 有效
        if (status == 1)
        {
            nameTextView.setTextColor(Color.rgb(100, 255, 100));
            nameTextView.setCompoundDrawablesRelativeWithIntrinsicBounds(mActivity.getResources()
                    .getDrawable(R.drawable.privilege_valid), null, null, null);
            descTextView.setTextColor(Color.rgb(170, 241, 195));
            // With no end date the button shows the history label but gets no listener, so tapping
            // it does nothing.
            if (endDate == null)
            {
                payButton.setText(mActivity.getString(R.string.user_center_privilege_history));
            }
            else
            {
                // 显示续费按钮
                payButton.setText(mActivity.getString(R.string.user_center_privilege_renew));
                // Only status-1 rows that have an end date open the purchase screen from here.
                payButton.setOnClickListener(new OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        payBtnClick(UserCenterExpandableListAdapter.this,privilege);
                    }
                });
            }
        }
        // 带生效或已过期
        else if (status == 0 || status == 2)
        {
            // The same grey is used for the name and description, with the hint icon marking the
            // row as not currently active.
            int color = Color.rgb(212, 212, 212);
            nameTextView.setTextColor(color);
            nameTextView.setCompoundDrawablesRelativeWithIntrinsicBounds(mActivity.getResources()
                    .getDrawable(R.drawable.privilege_hint), null, null, null);
            descTextView.setTextColor(color);

            payButton.setOnClickListener(new OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    payBtnClick(UserCenterExpandableListAdapter.this,privilege);
                }
            });

            // Status 0 gets the enable label and status 2 the renew label; both open the purchase
            // screen. Any other status keeps the layout's default label and has no pay handler.
            if (status == 0)
                payButton.setText(mActivity.getString(R.string.user_center_privilege_enable));
            else
                payButton.setText(mActivity.getString(R.string.user_center_privilege_renew));
        }
        // 取得描述
        String hintStr = privilege.getStatusDesp(mActivity);
        // An empty description hides the line, leaving only the name and button.
        if (BaseTools.isEmpty(hintStr))
        {
            descTextView.setVisibility(View.GONE);
        }
        else
        {
            descTextView.setText(hintStr);
            descTextView.setVisibility(View.VISIBLE);
        }
        return view;
    }

    /**
     * Runs password change as three stages that swap the button's listener. Stage 1 verifies the
     * current password on the server. Stage 2 stores the first new password. Stage 3 compares the
     * confirmation and sends the update. Redrawing this child creates a new holder with the
     * stage-1 listener, restarting the flow.
     */
    private View getChildViewPwdChange(int groupPosition, int childPosition,
            boolean isLastChild, View convertView, ViewGroup parent)
    {
        View view = mActivity.getLayoutInflater().inflate(R.layout.change_pass_word, null);
        // Replacing the shared holder means later stage listeners and server replies act on this
        // newest view.
        mPwdChangeViewHolder = new ViewHolderChild1();
        mPwdChangeViewHolder.editText = (EditText)view.findViewById(R.id.user_setting_change_pass_wrd_edttxt);
        mPwdChangeViewHolder.imageButton = (ImageButton)view.findViewById(R.id.user_setting_change_pass_wrd_ok);
        mPwdChangeViewHolder.editText.requestFocus();
        view.setTag(mPwdChangeViewHolder);
        // Stage 3. If the first entry was "abc123" and the confirmation is "abc124", only a toast
        // shows and the button stays on this stage.
        OnClickListener changePwd_OKListener2 = view2 ->
        {
            String newPwdSecond = mPwdChangeViewHolder.editText.getText().toString();
            if (newPwdSecond.equals(mNewPwdFirst))
            {
                // 下面写和后台交互代码
                requestUpdatePassword(mNewPwdFirst);
            }
            else
            {
                BaseTools.showMyToast(mActivity, Gravity.CENTER, mActivity.getString(R.string.new_password_not_same_error));
            }
        };
        // Stage 2. Empty input is ignored silently. Otherwise the text is kept in mNewPwdFirst,
        // the field is cleared and re-hinted, and the confirm listener takes over.
        mChangePwd_OKListener1 = view2 ->
        {
            String pwdText = mPwdChangeViewHolder.editText.getText().toString();
            if (!BaseTools.isEmpty(pwdText))
            {
                mNewPwdFirst = pwdText;
                mPwdChangeViewHolder.editText.setText("");
                mPwdChangeViewHolder.editText.setHint(mActivity.getString(R.string.new_password_again_promot));
                mPwdChangeViewHolder.imageButton.setOnClickListener(changePwd_OKListener2);
            }
        };
        // Stage 1. The current password is checked on the server, and the reply decides whether
        // the flow moves on.
        OnClickListener changePwd_OKListener3 = view2 ->
        {
            String passWord = mPwdChangeViewHolder.editText.getText().toString();
            validatePassWord(passWord);
        };
        mPwdChangeViewHolder.editText.setHint(mActivity.getString(R.string.user_current_password_promot));
        mPwdChangeViewHolder.imageButton.setOnClickListener(changePwd_OKListener3);

        return view;
    }

    /**
     * Returns the cached value for the group. Points and coupons are autoboxed Integers, and any
     * other group, such as close account, yields null.
     */
    @Override
    public Object getChild(int groupPosition, int childPosition)
    {

        if (groupPosition == GROUP_POSITION_NICKNAME)
            return mNickName;
        else if (groupPosition == GROUP_POSITION_LOGINTYPE)
            return mLoginType;
        else if (groupPosition == GROUP_POSITION_PRIVILEGES)
            return mPrivileges.get(childPosition);
        else if(groupPosition == GROUP_POSITION_POINTS)
            return mPoints;
        else if(groupPosition == GROUP_POSITION_COUPONS)
            return mCoupons;
        else
            return null;
    }

    /**
     *计算用户拥有的有效权益个数 
     */
    private int getValidPrivilegeCount(ArrayList<Privilege> list)
    {
        // Null or empty input gives 0. Otherwise only status 1 is counted, so statuses [1, 0, 1,
        // 2] give 2.
        if (list == null || list.size() == 0)
            return 0;
        int count = 0;
        for (Privilege privilege : list)
        {
            if (privilege.getStatus() == 1)
                count++;
        }

        return count;
    }

    /**
     * A child's id is its position within its group.
     */
    @Override
    public long getChildId(int groupPosition, int childPosition)
    {
        return childPosition;
    }

    /**
     * Groups after the privileges report zero children, so the final branch hands back convertView
     * unchanged.
     */
    @Override
    public View getChildView(int groupPosition, int childPosition,
            boolean isLastChild, View convertView, ViewGroup parent)
    {
        if (groupPosition == GROUP_POSITION_NICKNAME)
            return getChildViewNickname(groupPosition, childPosition,
                    isLastChild, convertView, parent);
        else if (groupPosition == GROUP_POSITION_LOGINTYPE)
            return getChildViewPwdChange(groupPosition, childPosition,
                    isLastChild, convertView, parent);
        else if (groupPosition == GROUP_POSITION_PRIVILEGES)
            return getChildViewPrivileges(groupPosition, childPosition, isLastChild,
                    convertView, parent);
        else
            return convertView;
    }

    /**
     * Nickname and login type each have one editor child, privileges have one child per list
     * entry, and the remaining action rows have none.
     */
    @Override
    public int getChildrenCount(int groupPosition)
    {
        if (groupPosition == GROUP_POSITION_NICKNAME)
            return 1;
        else if (groupPosition == GROUP_POSITION_LOGINTYPE)
            return 1;
        else if (groupPosition == GROUP_POSITION_PRIVILEGES)
            return mPrivileges.size();
        else
            return 0;
    }

    @Override
    public Object getGroup(int groupPosition)
    {
        // Throws if groupPosition is outside 0–5, the range of mGroups.
        return mGroups[groupPosition];
    }

    @Override
    public int getGroupCount()
    {
        return mGroups.length;
    }

    @Override
    public long getGroupId(int groupPosition)
    {
        // A group's id is its position, which stays stable because the group order is fixed.
        return groupPosition;
    }

    /**
     * Builds a fresh group row. The title comes from mGroups; the right-hand text and images
     * depend on the group. The trailing arrow is a right arrow for the action rows and an up or
     * down triangle for the expandable ones.
     */
    @Override
    public View getGroupView(int groupPosition, final boolean isExpanded,
            View convertView, ViewGroup parent)
    {
        View view = mActivity.getLayoutInflater().inflate(R.layout.usercenter_setting_item, null);
        TextView textViewName = (TextView)view.findViewById(R.id.user_setting_group_item_name);
        textViewName.setText(getGroup(groupPosition).toString());
        final TextView textViewExtra = (TextView)view.findViewById(R.id.user_setting_group_item_extra_info);
        ImageView leftImageView = (ImageView)view.findViewById(R.id.user_setting_group_item_extra_left_img);
        ImageView rightImageView = (ImageView)view.findViewById(R.id.user_setting_group_item_extra_img);
        if (groupPosition == GROUP_POSITION_NICKNAME)
        {
            // 设置右侧文本
            textViewExtra.setText(mNickName);
        }
        else if (groupPosition == GROUP_POSITION_LOGINTYPE)
        {
            // 设置右侧图标
            if (!BaseTools.isEmpty(mLoginType))
            {
                // Traced examples: "email" shows only the selected mail icon. "email,qq" shows the
                // selected mail icon plus a grey QQ icon. "qq,email" shows the unselected mail
                // icon plus a coloured QQ icon.
                String[] types = mLoginType.split(",");
                if (types.length == 1 && "email".equals(types[0]))
                {
                    leftImageView.setImageResource(R.drawable.mail_btn_selected);
                    leftImageView.setVisibility(View.VISIBLE);
                }
                else if (types.length > 1)
                {
                    // Only the first two entries are read; any further comma-separated entries are
                    // ignored.
                    String mainLoginType = types[0];
                    String secondLoginType = types[1];
                    if ("email".equals(mainLoginType))
                    {
                        leftImageView.setImageResource(R.drawable.mail_btn_selected);
                        if ("qq".equals(secondLoginType))
                        {
                            rightImageView.setImageResource(R.drawable.auth_qq_small_gray);
                        }
                        else if ("sina_weibo".equals(secondLoginType))
                        {
                            rightImageView.setImageResource(R.drawable.auth_weibo_small_gray);
                        }
                        else if ("weixin".equals(secondLoginType))
                        {
                            rightImageView.setImageResource(R.drawable.auth_wechat_small_gray);
                        }
                    }
                    else
                    {
                        leftImageView.setImageResource(R.drawable.mail_btn_unselected);
                        if ("qq".equals(mainLoginType))
                        {
                            rightImageView.setImageResource(R.drawable.auth_qq_small);
                        }
                        else if ("sina_weibo".equals(mainLoginType))
                        {
                            rightImageView.setImageResource(R.drawable.auth_weibo_small);
                        }
                        else if ("weixin".equals(mainLoginType))
                        {
                            rightImageView.setImageResource(R.drawable.auth_wechat_small);
                        }
                    }

                    leftImageView.setVisibility(View.VISIBLE);
                    rightImageView.setVisibility(View.VISIBLE);
                }
            }

        }
        else if (groupPosition == GROUP_POSITION_PRIVILEGES)
        {
            // 设置右侧有效权益个数
            int privilegeCount = getValidPrivilegeCount(mPrivileges);
            textViewExtra.setText(String.valueOf(privilegeCount));
        }
        else if(groupPosition == GROUP_POSITION_POINTS)
        {
            // The layout params are switched to WRAP_CONTENT so the marker drawable shows at its
            // own size.
            if(mCanDraw)
            {
                leftImageView.getLayoutParams().width = FrameLayout.LayoutParams.WRAP_CONTENT;
                leftImageView.getLayoutParams().height = FrameLayout.LayoutParams.WRAP_CONTENT;
                leftImageView.setImageResource(R.drawable.triangle_orange);
                leftImageView.setVisibility(View.VISIBLE);
            }
            textViewExtra.setText(String.valueOf(mPoints));
            // The whole row is clickable, and it passes the cached point count to PointsAtv under
            // the "points" extra.
            view.setOnClickListener(view5 ->
            {
                Intent intent = new Intent(mActivity, PointsAtv.class);
                intent.putExtra("points", mPoints);
                mActivity.startActivity(intent);
                mActivity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
            });
        }
        else if(groupPosition == GROUP_POSITION_COUPONS)
        {
            textViewExtra.setText(String.valueOf(mCoupons));
            // Opens the coupon detail screen without extras.
            view.setOnClickListener(view5 ->
            {
                Intent intent = new Intent(mActivity, UserCouponDetailAtv.class);
                mActivity.startActivity(intent);
                mActivity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
            });
        }
        else if(groupPosition == GROUP_POSITION_CLOSE_ACCOUNT)
        {
            // Each tap builds and shows a new confirmation dialog and stores it in
            // mCloseAccountConfirmDialog before the user can press either button. The buttons then
            // dismiss whichever dialog that field holds.
            view.setOnClickListener(view5 ->
            {
                // 用户注销操作
                AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
                View dialogView = mActivity.getLayoutInflater().inflate(R.layout.layout_dialog_confirm_or_cancel, null);
                ((TextView) dialogView.findViewById(R.id.layout_dialog_confirm_or_cancel_txtview_hint)).setText(mActivity.getString(R.string.user_close_account_hint));
                dialogView.findViewById(R.id.layout_dialog_confirm_or_cancel_btn_ok).setOnClickListener(view6 ->
                {
                    // The close request starts before the dialog is dismissed; its progress and
                    // reply are handled by UserCommTask.
                    requestCloseAccount();
                    mCloseAccountConfirmDialog.dismiss();
                });
                dialogView.findViewById(R.id.layout_dialog_confirm_or_cancel_btn_cancel).setOnClickListener(view6 ->
                {
                    mCloseAccountConfirmDialog.dismiss();
                });
                builder.setView(dialogView);
                mCloseAccountConfirmDialog = builder.create();
                mCloseAccountConfirmDialog.show();
            });
        }
        // Action rows get a right arrow because they open something instead of expanding.
        if(groupPosition == GROUP_POSITION_CLOSE_ACCOUNT || groupPosition == GROUP_POSITION_POINTS || groupPosition == GROUP_POSITION_COUPONS)
        {
            textViewExtra.setCompoundDrawablesRelativeWithIntrinsicBounds(
                    0,
                    0,
                    R.drawable.btn_selector_try_right_arrow,
                    0);
        }
        else if (isExpanded)
        {
            textViewExtra.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                    R.drawable.btn_selector_triagle_up_small,
                    0);
        }
        else
        {
            textViewExtra.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                    R.drawable.btn_selector_triagle_down_small,
                    0);
        }

        return view;
    }

    /**
     * Reads every cached field from preferences. It runs at construction and again on each
     * notifyDataSetChanged, so any unsaved change to these fields is overwritten.
     */
    private void initData()
    {
        mNickName = PreferenceAccessTools.getNickName(mActivity);
        mLoginType = PreferenceAccessTools.getLoginType(mActivity);
        mPrivileges = PreferenceBusinessTool.getUserAllPrivileges(mActivity);
        mPoints = PreferenceAccessTools.getUserPoints(mActivity);
        mCanDraw = PreferenceBusinessTool.canDrawPoint(mActivity);
        mCoupons = PreferenceAccessTools.getValidCouponCount(mActivity);
    }

    /**
     * This order defines the group indexes and has to stay aligned with the GROUP_POSITION
     * constants.
     */
    private void initGroups(Activity activity)
    {
        mGroups = new String[]
        { 
                activity.getResources().getString(R.string.title_user_nick_name),
                activity.getResources().getString(R.string.title_user_login_type_edit),
                activity.getResources().getString(R.string.title_user_privileges), 
                activity.getResources().getString(R.string.title_user_points),
                activity.getResources().getString(R.string.title_user_center_coupons),
                activity.getResources().getString(R.string.user_close_account)
        };
    }

    /**
     * Handles an "invalid token" reply. It shows a toast, clears the stored login, broadcasts
     * userLogoutAction so local receivers can react, and then finishes the host activity.
     */
    private void invalideTokenAction()
    {
        String promot = mActivity.getString(R.string.invalid_token_promot);
        BaseTools.showMyToast(mActivity, Gravity.CENTER, promot);
        PreferenceBusinessTool.clearLoginUserInfo(mActivity);
        LocalBroadcastManager.getInstance(mActivity).sendBroadcast(
                new Intent(AppConstants.userLogoutAction));

        // overridePendingTransition is called right after finish so the exit uses the lock-screen
        // animations.
        mActivity.finish();
        // 退出动画
        mActivity.overridePendingTransition(R.anim.lock_screen_out, R.anim.lock_screen_in);
    }


    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition)
    {
        // Every child is selectable, which lets the editors and privilege rows receive touches.
        return true;
    }

    @Override
    public boolean hasStableIds()
    {
        // Group and child ids come from positions, as returned by getGroupId and getChildId.
        return true;
    }

    @Override
    public void notifyDataSetChanged()
    {
        // The preference snapshot is reloaded before observers rebuild their rows, so redrawn
        // views show the stored values.
        initData();
        super.notifyDataSetChanged();

    }

    /**
     * These static helpers take the adapter as a parameter. The click listeners and task callbacks
     * above reach private members through them, passing UserCenterExpandableListAdapter.this.
     */
    public static FragmentActivity getActivity(UserCenterExpandableListAdapter adapter){
        return adapter.mActivity;
    }

    public static Dialog getDetailDialog(UserCenterExpandableListAdapter adapter){
        return adapter.mDetailDialog;
    }

    public static String getNickName(UserCenterExpandableListAdapter adapter){
        return adapter.mNickName;
    }

    /**
     * Changes only the cached nickname. requestUpdateNickname writes it to preferences separately.
     */
    public static void setNickName(UserCenterExpandableListAdapter adapter,String nickName){
          adapter.mNickName=nickName;
      }

    public static void handleInvalidToken(UserCenterExpandableListAdapter adapter){
        adapter.invalideTokenAction();
    }

    /**
     * Delegates to requestUpdateNickname, which starts the network task.
     */
    public static void updateNickname(UserCenterExpandableListAdapter adapter,String nickName){
        adapter.requestUpdateNickname(nickName);
    }

    public static void openPrivilegeDetail(UserCenterExpandableListAdapter adapter,Privilege privilege){
        adapter.showPrivilegeDetailDialog(privilege);
    }


    /**
     * Routes a verification reply into the password flow's state changes.
     */
    public static void handlePasswordResult(UserCenterExpandableListAdapter adapter,String pwdResult){
        adapter.validatePassWordResultHandle(pwdResult);
    }

    /**
     * Sends the current password for verification. Empty input gets a toast and no request.
     * Otherwise the reply's "result" string goes to validatePassWordResultHandle.
     */
    private void validatePassWord(final String passwd)
    {
        Log.d("xyz", getClass().getName() + " validatePassWord() in");
        if (TextUtils.isEmpty(passwd))
        {
            BaseTools.showMyToast(mActivity,
                    Gravity.CENTER, mActivity.getString(R.string.user_current_password_empty_promot));
            return;
        }
        new UserCommTask(mActivity,
                new UserCommTask.UserCommTaskCallback()
                {
                    @Override
                    public String getWaitMessage()
                    {
                        return mActivity.getString(R.string.user_center_change_pwd_verify_wait);
                    }

                    @Override
                    public Map<String, String> backgroundTask()
                    {
                        String token = PreferenceAccessTools.getUserToken(mActivity);
                        // Base64.DEFAULT keeps line wrapping, so the encoded string ends with a
                        // newline; "abc" encodes as "YWJj\n".
                        String pwd2 = Base64.encodeToString(passwd.getBytes(), Base64.DEFAULT);
                        JSONObject object = new JSONObject();
                        try
                        {
                            object.put("uT", token);
                            object.put("uP", pwd2);
                            object.put("uClient",BaseTools.getClientInfo(mActivity));
                        }
                        catch (JSONException e)
                        {
                            // The exception is only printed, and the request still goes out with
                            // whatever fields were put before the failure.
                            e.printStackTrace();
                        }
                        // The returned map is what responseHandle receives; only its "result"
                        // entry is read.
                        return HttpTool.postRequestJsonWithExceptionHandler(
                                "https://api.example/DailyAccountService/user/verifypwd", object);
                    }

                    @Override
                    public void responseHandle(Map<String, String> response)
                    {
                        String result = response.get("result");
                        handlePasswordResult(UserCenterExpandableListAdapter.this,result);
                    }
                }).execute();
        Log.d("xyz", getClass().getName() + " validatePassWord() out");
    }

	/**
	 * "OK" moves the flow to stage 2 by resetting the field and hint and installing
	 * mChangePwd_OKListener1. "error password" clears the field and restores the stage-1 hint,
	 * keeping the stage-1 listener. Any other reply leaves the view as it is.
	 */
	private void validatePassWordResultHandle(String passwordResult){
        if ("OK".equals(passwordResult))
        {
            mPwdChangeViewHolder.editText.setText("");
            mPwdChangeViewHolder.editText.setHint(mActivity.getString(R.string.new_password_first_promot));
            mPwdChangeViewHolder.imageButton.setOnClickListener(mChangePwd_OKListener1);
        }
        else if ("invalid token".equals(passwordResult))
        {
            // Ends the session the same way as the other token failures.
            invalideTokenAction();
        }
        else if ("error password".equals(passwordResult))
        {
            BaseTools.showMyToast(mActivity,
                    Gravity.CENTER,mActivity.getString(R.string.user_current_pwd_error_error));
            mPwdChangeViewHolder.editText.setText("");
            mPwdChangeViewHolder.editText.setHint(mActivity.getString(R.string.user_current_password_promot));
        }
	}
	
    /**
     * Shows the privilege's name and introduction. A second call is ignored while a detail dialog
     * is still visible.
     */
    private void showPrivilegeDetailDialog(Privilege privilege)
    {
        if (mDetailDialog != null && mDetailDialog.isShowing())
            return;
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        LayoutInflater inflater = mActivity.getLayoutInflater();
        View view = inflater.inflate(R.layout.usercenter_privilege_detail, null);
        TextView textView = (TextView)view.findViewById(R.id.user_center_privilege_detail_title_start);
        textView.setText(privilege.getDisplayName(mActivity));
        // The introduction text goes into the view with the confirm-dialog hint id inside this
        // detail layout.
        textView = (TextView)view.findViewById(R.id.layout_dialog_confirm_or_cancel_txtview_hint);
        textView.setText(privilege.getIntroduction(mActivity));
        Button button = (Button)view.findViewById(R.id.user_center_privilege_detail_btn_cancel);
        button.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Dismisses through the field, which points to this dialog while it is showing.
                mDetailDialog.dismiss();
            }
        });
        builder.setView(view);
        mDetailDialog = builder.create();
        // Not cancelable, so back presses and outside touches leave it open; only the cancel
        // button closes it.
        mDetailDialog.setCancelable(false);
        mDetailDialog.show();
    }

    /**
     * 用户权益点击支付按钮的点击事件响应方法
     */
    private void payBtnClickAction(Privilege privilege){
        // Passing the Privilege through putExtra compiles only because Privilege is Parcelable or
        // Serializable, and PrivilegePurchaseAtv receives it under the "privilege" key.
        Intent privilegePurchaseIntent = new Intent();
        privilegePurchaseIntent.setClass(mActivity, PrivilegePurchaseAtv.class);
        privilegePurchaseIntent.putExtra("privilege",privilege);
        mActivity.startActivity(privilegePurchaseIntent);
        mActivity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    /**
     * The static entry point used by the pay-button listeners in getChildViewPrivileges.
     */
    public static void payBtnClick(UserCenterExpandableListAdapter adapter,Privilege privilege){
        adapter.payBtnClickAction(privilege);
    }

    /**
     * 用户注销操作
     */
    private void requestCloseAccount(){
        // Sends the stored token and email to close the account. Only an "OK" reply is acted on;
        // any other reply gives no feedback.
        new UserCommTask(mActivity,new UserCommTask.UserCommTaskCallback(){
            @Override
            public Map<String, String> backgroundTask()
            {
                String uT = PreferenceAccessTools.getUserToken(mActivity);
                String email = PreferenceAccessTools.getEmail(mActivity);
                JSONObject request = new JSONObject();
                try
                {
                    request.put("uT", uT);
                    request.put("email", email);
                    request.put("uClient",BaseTools.getClientInfo(mActivity));
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }
                return HttpTool.postRequestJsonWithExceptionHandler(
                        "https://api.example/DailyAccountService/user/close_account",
                        request);
            }

            @Override
            public String getWaitMessage()
            {
                return mActivity.getString(R.string.user_close_account_wait);
            }

            @Override
            public void responseHandle(Map<String, String> response)
            {
                String result = response.get("result");
                // On success the stored login info is cleared. The cast below requires the host
                // activity to be a UserCenterAtv.
                if ("OK".equals(result))
                {
                    /*
                     * 注销之后，本地不做数据的清除处理。
                     */
                    /*
                     * 用户是第三方登录，在用户注销之后，应该撤销和用户的第三方授权。
                     */
                    // 查找用户授权的第三方平台
                    SHARE_MEDIA media = ((UserCenterAtv)mActivity).findThirdPartyLoginUmengPlatform();
                    // A null platform means there is no third-party login, so there is no
                    // authorization to revoke. The revoke call passes no listener, so its outcome
                    // is not observed.
                    if (media != null)
                    {
                        UMShareAPI.get(mActivity).deleteOauth(mActivity, media, null);
                    }
                    // 清除用户信息
                    PreferenceBusinessTool.clearLoginUserInfo(mActivity);

                    // Broadcasts the same logout action as invalideTokenAction, after the stored
                    // login info has been cleared.
                    LocalBroadcastManager.getInstance(mActivity).sendBroadcast(
                            new Intent(AppConstants.userLogoutAction));

                    mActivity.finish();
                    // 退出动画
                    mActivity.overridePendingTransition(R.anim.lock_screen_out, R.anim.lock_screen_in);

                }
            }
        }).execute();
    }

    /**
     * 向服务器端请求昵称更改操作
     */
    private void requestUpdateNickname(final String nickName)
    {

        // Posts the new nickname with the token and client info. The reply's "result" string
        // selects between success, a token failure, a duplicate name or a generic error toast.
        Log.d("xyz", getClass().getName() + " requestUpdateNickname() in");
        new UserCommTask(mActivity,
                new UserCommTask.UserCommTaskCallback()
                {
                    @Override
                    public Map<String, String> backgroundTask()
                    {
                        String userToken = PreferenceAccessTools.getUserToken(mActivity);
                        JSONObject request = new JSONObject();
                        try
                        {
                            request.put("uT", userToken);
                            // The same endpoint as the password update; the nickname key is what
                            // distinguishes this request.
                            request.put("nickname", nickName);
                            request.put("uClient",BaseTools.getClientInfo(mActivity));
                        }
                        catch (JSONException e)
                        {
                            e.printStackTrace();
                        }
                        return HttpTool.postRequestJsonWithExceptionHandler(
                                "https://api.example/DailyAccountService/user/updateinfo",
                                request);
                    }

                    @Override
                    public String getWaitMessage()
                    {
                       return mActivity.getString(R.string.wait_for_update_user_info);
                    }

                    @Override
                    public void responseHandle(Map<String, String> response)
                    {
                        String responseMessage = response.get("result");
                        if ("OK".equals(responseMessage))
                        {
                            // 成功更改用户昵称
                            setNickName(UserCenterExpandableListAdapter.this,nickName);
                            PreferenceAccessTools.setNickName(mActivity, getNickName(UserCenterExpandableListAdapter.this));
                            notifyDataSetChanged();
                            BaseTools.showMyToast(mActivity,Gravity.CENTER,  mActivity.getString(R.string.user_center_request_update_success));
                            // 通知用户中心activity正常结束
                            if(mActivity instanceof OnUserInfoUpdateFinishListener)
                            {
                                ((OnUserInfoUpdateFinishListener)mActivity).onUserInfoUpdateFinished(0);
                            }

                        }
                        else if ("invalid token".equals(responseMessage))
                        {
                            // Ends the session through invalideTokenAction.
                            handleInvalidToken(UserCenterExpandableListAdapter.this);
                        }
                        else if ("nickname already exists".equals(responseMessage))
                        {
                            // Shows the already-used-name message.
                            BaseTools.showMyToast(mActivity,
                                    Gravity.CENTER,  mActivity.getString(R.string.user_register_used_username));
                        }
                        // 由于上面已经针对特殊响应做了处理，此处现在可以简单的Toast出错信息
                        else
                        {
                            BaseTools.showMyToast(mActivity, Gravity.CENTER,
                                    mActivity.getString(R.string.user_setting_request_update_failed));
                        }

                    }
                }).execute();
        Log.d("xyz", getClass().getName() + " requestUpdateNickname() out");

    }

    /**
     * Request password to be updated at the server.
     */
    private void requestUpdatePassword(final String passWord)
    {
        Log.d("xyz", getClass().getName() + " requestUpdatePassword() in");
        new UserCommTask(mActivity,
                new UserCommTask.UserCommTaskCallback()
                {
                    @Override
                    public Map<String, String> backgroundTask()
                    {
                        String userToken = PreferenceAccessTools.getUserToken(mActivity);
                        String passwd2 = Base64.encodeToString(passWord.getBytes(),
                                Base64.DEFAULT);
                        JSONObject request = new JSONObject();
                        try
                        {
                            request.put("uT", userToken);
                            // Uses the same "uP" key and encoding as the verification request in
                            // validatePassWord.
                            request.put("uP", passwd2);
                            request.put("uClient",BaseTools.getClientInfo(mActivity));
                        }
                        catch (JSONException e)
                        {
                            e.printStackTrace();
                        }
                        return HttpTool.postRequestJsonWithExceptionHandler(
                                "https://api.example/DailyAccountService/user/updateinfo",
                                request);
                    }

                    @Override
                    public String getWaitMessage()
                    {
                        return mActivity.getString(R.string.wait_for_update_user_info);
                    }

                    @Override
                    public void responseHandle(Map<String, String> response)
                    {
                        String responseMessage = response.get("result");
                        if ("OK".equals(responseMessage))
                        {
                            // 成功更改密码，以后使用新密码
                            BaseTools.showMyToast(mActivity,Gravity.CENTER,  mActivity.getString(R.string.user_center_request_update_success));
                            // 通知用户中心activity正常结束
                            if(mActivity instanceof OnUserInfoUpdateFinishListener)
                            {
                                ((OnUserInfoUpdateFinishListener)mActivity).onUserInfoUpdateFinished(1);
                            }

                        }
                        else if ("invalid token".equals(responseMessage))
                        {
                            // Ends the session through invalideTokenAction.
                            handleInvalidToken(UserCenterExpandableListAdapter.this);
                        }
                        else
                        {
                            // Every other reply, including a missing "result", ends here with the
                            // generic failure toast.
                            BaseTools.showMyToast(mActivity, Gravity.CENTER,
                                    mActivity.getString(R.string.user_setting_request_update_failed));
                        }
                    }
                }).execute();
        Log.d("xyz", getClass().getName() + " requestUpdatePassword() out");
    }
}
