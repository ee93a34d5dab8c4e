/*
 * Runs the screen where a user buys a time-limited privilege, from choosing a purchase item and
 * coupon through to the Alipay or WeChat payment. onCreate builds the grid of items, the coupon
 * line, the total and the pay-method list. Every grid click or switch toggle recomputes the
 * period, the coupon and the total. The coupon amount is written into a TextView and read back
 * from it, so updateTotal depends on setCouponAmountText's text format. orderSubmit sends the
 * order to the server and, by the reply's payMethod, starts an Alipay task on a worker thread or a
 * WeChat request. Results come back through PPAHandler or WeChatPayResultReceiver and end in
 * tradeSuccessHandle, orderCancel or a failure toast.
 */
package com.cysavel.zsp.DailyAccounting.user.privilege;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.alipay.sdk.app.PayTask;
import com.cysavel.zsp.DailyAccounting.DaApplication;
import com.cysavel.zsp.DailyAccounting.R;
import com.cysavel.zsp.DailyAccounting.commTask.CommonTask;
import com.cysavel.zsp.DailyAccounting.entity.PhotoMemoPrivilege;
import com.cysavel.zsp.DailyAccounting.entity.Privilege;
import com.cysavel.zsp.DailyAccounting.entity.UpgradablePrivilege;
import com.cysavel.zsp.DailyAccounting.sync.SyncUtils;
import com.cysavel.zsp.DailyAccounting.ui.main.OverViewAtv;
import com.cysavel.zsp.DailyAccounting.ui.main.ShowLocalHtmlAtv;
import com.cysavel.zsp.DailyAccounting.user.UserCommTask;
import com.cysavel.zsp.DailyAccounting.user.coupon.Coupon;
import com.cysavel.zsp.DailyAccounting.user.coupon.FetchCouponInfoTask;
import com.cysavel.zsp.DailyAccounting.user.coupon.UserCouponSelectAtv;
import com.cysavel.zsp.DailyAccounting.utils.BaseTools;
import com.cysavel.zsp.DailyAccounting.utils.HttpTool;
import com.cysavel.zsp.DailyAccounting.utils.Log;
import com.cysavel.zsp.DailyAccounting.utils.PreferenceAccessTools;
import com.cysavel.zsp.DailyAccounting.utils.PreferenceBusinessTool;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import app.core.AppConstants;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PrivilegePurchaseAtv extends FragmentActivity implements FetchCouponInfoTask.FetchCouponListener {
    /**
     * Request code for UserCouponSelectAtv; onActivityResult only acts on results carrying this
     * code.
     */
    private static final int REQUEST_COUPON_SELECT = 1;
    /**
     * Message.what used by the Alipay worker thread; PPAHandler only handles this value.
     */
    private static final int FLAG_AliPay_PAY = 1;

    /**
     * Created during construction, so it is bound to the main thread's looper and delivers Alipay
     * results there.
     */
    private Handler mHandler = new PPAHandler(this);
    private WeChatPayResultReceiver mWeChatPayResultReceiver;

    private Switch mSwitch;
    private Privilege mPrivilege;
    private TextView mPeriodNote;
    private GridView mGridV;
    private TextView mTotalAmountText;

    private TextView mCouponAmountText;
    private ArrayList<Coupon> mCoupons;
    private PaySelectExpandableListAdapter mPaySelExpandableListAdapter;
    /**
     * Two elements, start then end, recomputed by updatePeriod and sent as fromDate and toDate
     * when an order is submitted.
     */
    private Date[] mStartEndDate;
    /**
     * Indices into mCoupons, not coupon ids; null until selectAndShowCoupon first runs or a coupon
     * selection result arrives.
     */
    private ArrayList<Integer> mSelectedCouponIdx;


    /**
     * The init calls must keep their order: initPurchaseView sets mGridV and mSwitch, which the
     * total reads, and initCouponsView sets mCouponAmountText, which initTotalView parses.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.con_purchase);
        statusbar.StatusBarHelper.apply(this);
        BaseTools.setViewStatusBarOffset(this, findViewById(R.id.root));

        // Fetches coupon info; when it reports back, onFetchCouponResult rebuilds the coupon line
        // and the total from the refreshed preferences.
        FetchCouponInfoTask task = new FetchCouponInfoTask(
                getApplicationContext());
        task.setListener(this);
        task.execute();
        Intent intent = getIntent();
        mPrivilege = (Privilege) intent.getSerializableExtra("privilege");
        initTitleBar();
        initPurchaseView();
        initCouponsView();
        initTotalView();
        initPaySelectView();
        initSubmitButton();

        IntentFilter filter = new IntentFilter();
        filter.addAction(AppConstants.wechatPayResultAction);
        mWeChatPayResultReceiver = new WeChatPayResultReceiver();
        // Registered here and unregistered in onDestroy; it receives the WeChat payment outcome,
        // since sendReq in weChatPayStart returns before payment ends.
        registerReceiver(mWeChatPayResultReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        // A type extra of 0 unchecks the switch after one second, which runs the switch listener
        // and therefore checkUpgradeItem.
        if (intent.hasExtra("type") && intent.getIntExtra("type", 1) == 0) {
            mSwitch.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mSwitch.setChecked(false);
                }
            }, 1 * 1000);
        }

        //点击查看协议内容
        TextView privAgreeText = findViewById(R.id.tv_privilege_agree);
        // Underlines the agreement link; tapping it opens the local vip_agreement.html page.
        privAgreeText.setPaintFlags(privAgreeText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        privAgreeText.setOnClickListener( view ->
                {
                    Intent showHtml = new Intent(this, ShowLocalHtmlAtv.class);
                    showHtml.putExtra("filename", "vip_agreement.html");
                    startActivity(showHtml);
                }
        );
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Replaces any auto-picked coupon with the user's choice. For example, indices [0, 2] with
        // amounts 10 and 5 give sum 15, shown with the currency prefix, and updateTotal then
        // subtracts it.
        if (requestCode == REQUEST_COUPON_SELECT && resultCode == RESULT_OK) {
            Bundle extras = data.getExtras();
            mSelectedCouponIdx = extras.get("selCouponIdx") == null ? null
                    : (ArrayList<Integer>) extras.get("selCouponIdx");
            float sum = 0;
            if (mCoupons != null && mSelectedCouponIdx != null) {
                for (int idx : mSelectedCouponIdx) {
                    sum += mCoupons.get(idx).getAmount();
                }
            }
            setCouponAmountText(sum);
            updateTotal();
        }
    }

    @Override
    public void onBackPressed() {
        backAction();
    }


    /**
     * Shared exit path for the back key, the title-bar button and a finished trade, so each one
     * plays the same exit animation.
     */
    private void backAction() {
        finish();
        overridePendingTransition(R.anim.exit, R.anim.out_to_left);
    }

    /**
     * Called when the server replies "invalid token": it clears the stored login, broadcasts a
     * logout locally and returns to OverViewAtv with the stack above it cleared.
     */
    private void invalidTokenAction() {
        BaseTools.showMyToast(this, Gravity.CENTER, getString(R.string.token_invalid));
        PreferenceBusinessTool.clearLoginUserInfo(this);
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(AppConstants.userLogoutAction));
        Intent overView = new Intent(this, OverViewAtv.class);
        overView.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(overView);
        overridePendingTransition(R.anim.in_from_left, R.anim.out);
    }

    private void initTitleBar() {
        findViewById(R.id.to_menu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backAction();
            }
        });

        String dispPrivilege = mPrivilege.getDisplayName(this);
        ((TextView) findViewById(R.id.privilege)).setText(String.format(
                getString(R.string.pp_title_note), dispPrivilege));
    }

    // 构造权限购买选项
    private void initPurchaseView() {
        // The initial selection is the privilege's last item position, with negatives clamped to
        // 0. For example, -1 selects the first cell.
        mGridV = (GridView) findViewById(R.id.gridview);

        PrivilegePurchaseItemAdapter adapter = new PrivilegePurchaseItemAdapter(
                this, mPrivilege);
        mGridV.setAdapter(adapter);

        int positionOfLastItem = mPrivilege.positionOfLastItem();
        if (positionOfLastItem < 0) {
            positionOfLastItem = 0;
        }
        ((PrivilegePurchaseItemAdapter) mGridV.getAdapter())
                .setSelection(positionOfLastItem);

        mPeriodNote = (TextView) findViewById(R.id.period);

        // Only upgradable privileges get the switch. It starts checked, showing the year label,
        // and is visible only when getStatus() is 1; a hidden switch counts as item type 1.
        if (mPrivilege instanceof UpgradablePrivilege) {
            UpgradablePrivilege uprivilege = (UpgradablePrivilege) mPrivilege;
            mSwitch = (Switch) findViewById(R.id.type_switch);
            mSwitch.setTextOn(getString(R.string.year_item));
            mSwitch.setTextOff(getString(R.string.month_item));
            mSwitch.setChecked(true);
            mSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton buttonView,
                                             boolean isChecked) {
                    // Checked re-enables every cell. Unchecked disables the items up to the
                    // current one through checkUpgradeItem. The period and total are recomputed
                    // afterwards, but the coupon is not re-picked.
                    if (isChecked) {
                        adapter.setDisabledPosition(null);
                        adapter.notifyDataSetChanged();
                    } else {
                        checkUpgradeItem();
                    }

                    updatePeriod();
                    updateTotal();
                }
            });
            mSwitch.setVisibility(uprivilege.getStatus() == 1 ? View.VISIBLE
                    : View.GONE);
            mStartEndDate = uprivilege.getSelectedPeroid(positionOfLastItem,
                    mSwitch.getVisibility() == View.VISIBLE ? getItemTypeFromSwitch()
                            : 1);
        } else {
            mStartEndDate = mPrivilege.getSelectedPeroid(positionOfLastItem);
        }

        mPeriodNote
                .setText(String.format(getString(R.string.period_note),
                        BaseTools.dateToYMDStr(mStartEndDate[0]),
                        BaseTools.dateToYMDStr(mStartEndDate[1])));

        mGridV.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                PrivilegePurchaseItemAdapter adapter = (PrivilegePurchaseItemAdapter) mGridV
                        .getAdapter();
                adapter.setSelection(position);
                adapter.notifyDataSetChanged();

                // The order matters: selectAndShowCoupon rewrites the coupon text before
                // updateTotal reads it back, so swapping them would subtract the previous item's
                // coupon.
                updatePeriod();
                selectAndShowCoupon();
                updateTotal();
            }
        });

        TextView hint = findViewById(R.id.option_hint);
        // The discount hint row is shown only when the adapter reports a discounted item.
        if (adapter.hasDiscount()) {
            hint.setVisibility(View.VISIBLE);
        } else {
            hint.setVisibility(View.GONE);
        }
    }

    // 为了升级购买 检查购买项目(禁用过期的)
    private void checkUpgradeItem() {
        // Disables positions 0 through positionOfLastItem. For example, a last position of 1
        // disables cells 0 and 1.
        PrivilegePurchaseItemAdapter adapter = (PrivilegePurchaseItemAdapter) mGridV.getAdapter();
        int currentValidFlagPosition = mPrivilege.positionOfLastItem();
        ArrayList<Integer> disablePos = new ArrayList<Integer>();
        // disable过期的项目
        for (int pos = 0; pos <= currentValidFlagPosition; pos++) {
            // The bound is inclusive, so the item at the current position is disabled too.
            disablePos.add(pos);
        }
        adapter.setDisabledPosition(disablePos);

        if (adapter.getSelection() <= currentValidFlagPosition) {
            // If the selection is disabled and a later cell exists, the selection moves to the
            // next one; with 4 cells and a last position of 1, it moves to 2. When the last cell
            // is already current, no upgrade is possible: the switch is turned back on, which
            // fires the listener's checked branch, and a toast is shown.
            if (currentValidFlagPosition < (adapter.getCount() - 1)) {
                // 自动选中有效的项目
                int pendingPosition = currentValidFlagPosition + 1;
                adapter.setSelection(pendingPosition);
                adapter.notifyDataSetChanged();
            } else {
                // 没有有效起始时间的,视为没有可用的可以升级的项目
                mSwitch.setChecked(true);
                adapter.setDisabledPosition(null);
                BaseTools.showMyToast(this, getString(R.string.no_available_upgrade_item), Toast.LENGTH_LONG);
            }
        }

        adapter.notifyDataSetChanged();
    }

    /**
     * Returns 1 when the switch is missing, hidden or checked, and 0 only when it is visible and
     * unchecked; the period and amount calls use this as the item type.
     */
    private int getItemTypeFromSwitch() {
        if (mSwitch == null || mSwitch.getVisibility() != View.VISIBLE) {
            return 1;
        } else {
            return mSwitch.isChecked() ? 1
                    : 0;
        }
    }

    private void initTotalView() {
        mTotalAmountText = (TextView) findViewById(R.id.total_value);
        updateTotal();
    }

    private void initPaySelectView() {
        ExpandableListView listView = (ExpandableListView) findViewById(android.R.id.list);
        // A zero cache color hint keeps the list background transparent while scrolling.
        listView.setCacheColorHint(0);
        mPaySelExpandableListAdapter = new PaySelectExpandableListAdapter(this);
        listView.setAdapter(mPaySelExpandableListAdapter);
    }

    /**
     * Also re-run from onFetchCouponResult, so it re-reads this privilege's coupons from
     * preferences and re-installs the click listener each time.
     */
    private void initCouponsView() {
        TextView couponsLabel = (TextView) findViewById(R.id.coupons_label);
        couponsLabel.setText(R.string.privilege_coupons);
        mCouponAmountText = (TextView) findViewById(R.id.coupons_numbers);
        mCoupons = PreferenceBusinessTool.parseCouponsFromPref(this, mPrivilege.getName());
        selectAndShowCoupon();
        mCouponAmountText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(PrivilegePurchaseAtv.this,
                        UserCouponSelectAtv.class);

                // The coupon list and current indices go to the selection screen; its reply is
                // handled in onActivityResult.
                intent.putExtra("coupons", mCoupons);
                intent.putExtra("selCouponIdx", mSelectedCouponIdx);
                startActivityForResult(intent, REQUEST_COUPON_SELECT);
                overridePendingTransition(R.anim.in_from_left, R.anim.out);
            }
        });
    }

    private void initSubmitButton() {
        Button submitBtn = (Button) findViewById(R.id.submit);
        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // For photo-memo privileges, an item smaller than the capacity already used is
                // rejected with a toast showing the used amount, and no order is sent.
                if (mPrivilege instanceof PhotoMemoPrivilege) {
                    PhotoMemoPrivilege pmp = (PhotoMemoPrivilege) mPrivilege;
                    if (pmp.smallThanUsed(pmp.getItemAtPosition(BaseTools
                            .isZh(PrivilegePurchaseAtv.this), ((PrivilegePurchaseItemAdapter) mGridV
                            .getAdapter()).getSelection()))) {// 试图购买容量小于已使用数
                        BaseTools.showMyToast(PrivilegePurchaseAtv.this,
                                String.format(
                                        PrivilegePurchaseAtv.this
                                                .getString(R.string.small_than_used_note),
                                        pmp.getUsedNote()),
                                Toast.LENGTH_LONG);
                        return;
                    }
                }
                orderSubmit();
            }
        });
    }

    /**
     * The first call only creates an empty index list and leaves the coupon text unchanged, so no
     * coupon is auto-picked at start-up. Later calls, such as a grid click or a coupon refresh,
     * clear the list and pick one coupon for the selected item's price.
     */
    private void selectAndShowCoupon() {
        if (mSelectedCouponIdx == null) {
            mSelectedCouponIdx = new ArrayList<Integer>();
            return;
        } else {
            mSelectedCouponIdx.clear();
        }

        PrivilegePurchaseItemAdapter adapter = (PrivilegePurchaseItemAdapter) mGridV.getAdapter();
        // The adapter's selected item is the unit price of the chosen cell.
        float unitPrice = (Float) adapter.getSelectedItem();
        int selected = findMostSuitableCouponIdx(unitPrice, mCoupons);
        // No usable coupon: the text falls back to the coupon count, which
        // findCouponAmountFromView reads as 0.
        if (selected < 0) {
            setCouponAmountText(0);
            return;
        } else {
            mSelectedCouponIdx.add(selected);
        }

        setCouponAmountText(mCoupons.get(selected).getAmount());
    }

    /**
     * Reads back the amount written by setCouponAmountText. Any text without the currency prefix,
     * such as the available-count message, counts as 0.
     */
    private float findCouponAmountFromView() {
        String prefix = getString(R.string.rmb);
        String text = mCouponAmountText.getText().toString();
        if (text.startsWith(prefix)) {
            return Float.parseFloat(text.substring(1));
        } else {
            return 0;
        }
    }

    /**
     * Zero shows either the no-coupon text or the number of coupons, in light grey. Any other
     * amount shows the currency prefix followed by the float, in yellow, and the prefix is what
     * marks it as a real discount for updateTotal.
     */
    private void setCouponAmountText(float amount) {
        if (amount == 0) {
            if (mCoupons == null || mCoupons.size() == 0) {
                mCouponAmountText.setText(R.string.no_available_text);
            } else {
                mCouponAmountText
                        .setText(String.format(getString(R.string.available_num),
                                mCoupons.size()));
            }
            mCouponAmountText.setTextColor(Color.rgb(240, 240, 240));
        } else {
            mCouponAmountText.setText(getString(R.string.rmb) + amount);
            mCouponAmountText.setTextColor(Color.parseColor("#fde224"));
        }
    }

    /**
     * 按照价格找到最合适的一张优惠券
     *
     * @param price   商品的价格
     * @param coupons 券列表
     * @return 最适合的优惠券的索引
     */
    private int findMostSuitableCouponIdx(float price,
                                          ArrayList<Coupon> coupons) {
        // Returns -1 when there are no coupons.
        int mosIdx = -1;
        if (coupons == null || coupons.size() == 0) {
            return mosIdx;
        }

        int size = coupons.size();
        Coupon mos = null;
        // 不够用的券
        ArrayList<Coupon> failOverCoupons = new ArrayList<Coupon>();
        // Among coupons whose amount covers the price, the smallest one wins, and on equal amounts
        // the one that expires first. For a price of 30 and amounts [50, 40, 20], index 1 (40) is
        // chosen and 20 goes to the fallback list.
        for (int idx = 0; idx < size; idx++) {
            Coupon coupon = coupons.get(idx);
            float amount = coupon.getAmount();

            if (amount >= price) {
                if (mos == null) {
                    mosIdx = idx;
                    mos = coupon;
                } else {
                    if (amount < mos.getAmount()
                            || (amount == mos.getAmount() && coupon
                            .getExpiryDate().before(mos.getExpiryDate()))) {
                        mos = coupon;
                        mosIdx = idx;
                    }
                }
            } else {
                failOverCoupons.add(coupon);
            }
        }

        // Reached only when no coupon covers the price.
        if (mosIdx < 0) {
            // 没有满足免费的券,找一个贴钱最少的
            size = failOverCoupons.size();
            for (int idx = 0; idx < size; idx++) {
                Coupon coupon = coupons.get(idx);
                if (mos == null) {
                    mosIdx = idx;
                    mos = coupon;
                } else {
                    if (coupon.getAmount() > mos.getAmount()
                            || (coupon.getAmount() == mos.getAmount() && coupon
                            .getExpiryDate().before(mos.getExpiryDate()))) {
                        mos = coupon;
                        mosIdx = idx;
                    }
                }
            }
        }
        return mosIdx;
    }

    /**
     * Upgradable privileges take the switch's item type when the switch is visible, and 1
     * otherwise; the result is shown as a from–to note.
     */
    private void updatePeriod() {
        int currentSelected = ((PrivilegePurchaseItemAdapter) mGridV.getAdapter()).getSelection();
        if (mPrivilege instanceof UpgradablePrivilege) {
            mStartEndDate = ((UpgradablePrivilege) mPrivilege).getSelectedPeroid(currentSelected,
                    mSwitch.getVisibility() == View.VISIBLE ? getItemTypeFromSwitch()
                            : 1);
        } else {
            mStartEndDate = mPrivilege.getSelectedPeroid(currentSelected);
        }

        mPeriodNote
                .setText(String.format(getString(R.string.period_note),
                        BaseTools.dateToYMDStr(mStartEndDate[0]),
                        BaseTools.dateToYMDStr(mStartEndDate[1])));
    }

    private void updateTotal() {
        int currentSelected = ((PrivilegePurchaseItemAdapter) mGridV.getAdapter()).getSelection();
        // The price comes from the privilege for the selected cell, with the same item-type rule
        // as updatePeriod.
        float priceTotal = mPrivilege instanceof UpgradablePrivilege ?
                ((UpgradablePrivilege) mPrivilege).computeAmount(this, currentSelected,
                        mSwitch.getVisibility() == View.VISIBLE ? getItemTypeFromSwitch()
                                : 1) :
                mPrivilege.computeAmount(this, currentSelected);


        float couponTotal = findCouponAmountFromView();
        // A coupon larger than the price shows a total of 0. For example, a price of 30 with a
        // coupon of 40 gives -10, which is displayed as 0.
        float total = priceTotal - couponTotal;

        mTotalAmountText.setText(String
                .valueOf(total < 0 ? 0 : BaseTools.formatAmount(total, false)));
    }

    private void orderSubmit() {
        UserCommTask.UserCommTaskCallback userCommTask = new UserCommTask.UserCommTaskCallback() {

            @Override
            public Map<String, String> backgroundTask() {
                // Runs in UserCommTask's background step. The total sent is parsed from the
                // displayed total text, so it matches what the user saw.
                JSONObject json = new JSONObject();
                String token = PreferenceAccessTools
                        .getUserToken(PrivilegePurchaseAtv.this);
                PrivilegePurchaseItemAdapter ppia = (PrivilegePurchaseItemAdapter) mGridV.getAdapter();
                try {
                    json.put("uClient",
                            BaseTools.getClientInfo(PrivilegePurchaseAtv.this));
                    json.put("uT", token);
                    json.put("payMethod", mPaySelExpandableListAdapter.getSelectedPayMethodProtocol());
                    json.put("privilege", mPrivilege.getName());
                    json.put("item",
                            mPrivilege.getItemAtPosition(BaseTools
                                    .isZh(PrivilegePurchaseAtv.this), ((PrivilegePurchaseItemAdapter) mGridV
                                    .getAdapter()).getSelection()));
                    json.put("fromDate", BaseTools.dateToString(mStartEndDate[0]));
                    json.put("toDate", BaseTools.dateToString(mStartEndDate[1]));
                    json.put("price", ((Float) ppia.getSelectedItem()).floatValue());
                    // The coupons key is added only when at least one coupon index is selected.
                    if (mSelectedCouponIdx != null && mSelectedCouponIdx.size() > 0) {
                        json.put("coupons", getSelectedCoupons());
                    }
                    float total = Float.parseFloat(mTotalAmountText.getText()
                            .toString());
                    json.put("total", total);
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
                Map<String, String> resultMap = HttpTool
                        .postRequestJsonWithExceptionHandler(
                                "https://pay-service.example/DailyAccountService/pay/submit_order",
                                json);
                // The privilege name is added to the reply map so the response side can see which
                // privilege the order was for.
                if (resultMap != null) {
                    resultMap.put("privilege", mPrivilege.getName());
                }
                return resultMap;
            }

            @Override
            public String getWaitMessage() {
                return PrivilegePurchaseAtv.this
                        .getString(R.string.submit_order_wait_message);
            }

            @Override
            public void responseHandle(Map<String, String> result) {
                String resultText = result.get("result");
                // A reply of "OK" with orderInfo "NotNeedPay" completes at once. Otherwise the
                // payMethod chosen by the server decides the payment path, and any other payMethod
                // value does nothing.
                if ("OK".equals(resultText)) {
                    String orderInfo = result.get("orderInfo");
                    if ("NotNeedPay".equals(orderInfo)) {//不需要发起支付
                        tradeSuccessHandle();
                    } else {
                        String payMethod = result.get("payMethod");
                        if ("AliPay".equals(payMethod)) {
                            aliPayStart(result);
                        } else if ("WeChat".equals(payMethod)) {
                            weChatPayStart(result);
                        }
                    }
                } else if ("invalid token".equals(resultText)) {
                    invalidTokenAction();
                } else {
                    BaseTools.showMyToast(PrivilegePurchaseAtv.this,
                            getString(R.string.submit_order_fail));
                }
            }
        };
        new UserCommTask(PrivilegePurchaseAtv.this, userCommTask).execute();
    }

    /**
     * Tells the server the order was abandoned. orderInfo is the full Alipay order string or the
     * WeChat prepay id, and null or empty is sent as "".
     */
    private void orderCancel(String orderInfo, String payMethod) {
        UserCommTask.UserCommTaskCallback userCommTask = new UserCommTask.UserCommTaskCallback() {

            @Override
            public Map<String, String> backgroundTask() {
                JSONObject json = new JSONObject();
                String token = PreferenceAccessTools
                        .getUserToken(PrivilegePurchaseAtv.this);

                try {
                    json.put("uT", token);
                    json.put("uClient",
                            BaseTools.getClientInfo(PrivilegePurchaseAtv.this));
                    json.put("payMethod", payMethod);
                    json.put("orderInfo", (BaseTools.isEmpty(orderInfo) ? "" : orderInfo));
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
                Map<String, String> resultMap = HttpTool
                        .postRequestJsonWithExceptionHandler(
                                "https://pay-service.example/DailyAccountService/pay/cancel_order",
                                json);
                return resultMap;
            }

            @Override
            public String getWaitMessage() {
                return null;
            }

            @Override
            public void responseHandle(Map<String, String> responseResult) {
                // Only an invalid-token reply is acted on; any other cancel outcome is ignored.
                String result = responseResult.get("result");
                if ("invalid token".equals(result)) {
                    invalidTokenAction();
                }
            }
        };
        new UserCommTask(this, userCommTask).execute();
    }

    /**
     * Builds an array of {id, amount} for each selected index. It returns null when none is
     * selected, and orderSubmit calls it only when there is a selection.
     */
    private JSONArray getSelectedCoupons() {
        if (mSelectedCouponIdx == null || mSelectedCouponIdx.size() == 0) {
            return null;
        }

        JSONArray jsonArr = new JSONArray();
        for (int idx : mSelectedCouponIdx) {
            Coupon coupon = mCoupons.get(idx);

            JSONObject cptn = new JSONObject();
            try {
                cptn.put("id", coupon.getId());
                cptn.put("amount", coupon.getAmount());
                jsonArr.put(cptn);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return jsonArr;
    }

    /**
     * payV2 blocks until the Alipay flow ends, so it runs on its own thread and its result goes
     * back to the main thread through mHandler.
     */
    private void aliPayStart(Map<String, String> result) {
        final String orderInfo = result.get("orderInfo");
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(PrivilegePurchaseAtv.this);
                Map<String, String> result = alipay.payV2(orderInfo, true);
                // orderInfo is added to the result so that the cancel path in aliPayResultHandle
                // can send it back to the server.
                result.put("orderInfo", orderInfo);

                Message msg = new Message();
                msg.what = FLAG_AliPay_PAY;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    private void weChatPayStart(Map<String, String> result) {
        // orderInfo is a JSON object whose fields are copied into the WeChat PayReq; the outcome
        // comes back as a broadcast handled by WeChatPayResultReceiver.
        String orderInfo = result.get("orderInfo");

        Log.d("dev","orderInfo : "+orderInfo);
        final IWXAPI msgApi = WXAPIFactory.createWXAPI(this,null);
        try {
            JSONObject json = new JSONObject(orderInfo);

            msgApi.registerApp("YOUR_WECHAT_APP_ID");
            PayReq req = new PayReq();
            req.appId = "YOUR_WECHAT_APP_ID";
            req.partnerId = json.getString("partnerid");
            req.prepayId = json.getString("prepayid");
            req.packageValue = json.getString("package");
            req.nonceStr = json.getString("noncestr");
            req.timeStamp = json.getString("timestamp");
            req.sign = json.getString("sign");

            msgApi.sendReq(req);
        } catch (JSONException e) {
            // A malformed order JSON is only printed; no request is sent and the screen stays
            // open.
            e.printStackTrace();
        }

    }

    private void aliPayResultHandle(Map<String, String> nResult) {
        AliPayResult payResult = new AliPayResult(nResult);
        /**
         * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
         */
        String resultInfo = payResult.getResult();// 同步返回需要验证的信息
        // The first three statuses all go to tradeSuccessHandle, so the screen closes and
        // privileges are refreshed even when the result is uncertain.
        String resultStatus = payResult.getResultStatus();
        // 判断resultStatus 为9000则代表支付成功
        if (TextUtils.equals(resultStatus, "9000")) {
            // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
            tradeSuccessHandle();
        } else if (TextUtils.equals(resultStatus, "8000")) {
            // 判断resultStatus 为“8000”则代表支付结果未知
            tradeSuccessHandle();
        } else if (TextUtils.equals(resultStatus, "6004")) {
            // 支付失败，并且返回了 外部支付流程完成的状态
            tradeSuccessHandle();
        } else if (TextUtils.equals(resultStatus, "6001")) {
            // For status 6001, the order string added in aliPayStart is used to cancel the order
            // on the server; the screen stays open.
            String orderInfo = nResult.get("orderInfo");
            orderCancel(orderInfo, "AliPay");
        } else if (TextUtils.equals(resultStatus, "5000")) {
            // Status 5000 closes the screen with finish() directly, without backAction's exit
            // animation.
            BaseTools.showMyToast(PrivilegePurchaseAtv.this, Gravity.CENTER, getString(R.string.trade_retry_later));
            finish();
        } else {
            // Any other status shows a failure toast and keeps the screen open so the user can
            // retry.
            BaseTools.showMyToast(PrivilegePurchaseAtv.this, Gravity.CENTER, getString(R.string.trade_failed));
        }
    }

    private void tradeSuccessHandle() {
        // Buying the "CADB" privilege also starts a full cloud upload.
        if ("CADB".equals(mPrivilege.getName())) {
            DaApplication application = (DaApplication) getApplication();
            SyncUtils.cloudSync(application,
                    "all_upload");
        }
        updatePrivilegeAndCouponInfo();
        // The expiry-warning flag is reset to false after a purchase.
        PreferenceAccessTools.setPrivilegeExpiryNotWarningFlag(this, false);
        backAction();
    }

    private void updatePrivilegeAndCouponInfo() {//更新Privilege和Coupon信息
        // The refresh runs 2 seconds later on a Timer thread with the application context, so it
        // still runs after this activity has finished.
        new Timer().schedule(new TimerTask() {
            @Override
            public void run() {
                CommonTask.requestUserPrivileges(getApplicationContext());
                FetchCouponInfoTask fciTask = new FetchCouponInfoTask(
                        getApplicationContext());
                fciTask.execute();
            }
        }, 2 * 1000);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public void onFetchCouponResult(int result) {
        initCouponsView();
        initTotalView();
    }

    public class WeChatPayResultReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (AppConstants.wechatPayResultAction.equals(action)) {
                // A missing errCode defaults to 1. Codes other than the three handled below are
                // ignored.
                int errCode = intent.getIntExtra("errCode", 1);
                switch (errCode) {
                    case BaseResp.ErrCode.ERR_OK:
                        tradeSuccessHandle();
                        break;
                    case BaseResp.ErrCode.ERR_USER_CANCEL:
                        // On user cancel, the prepay id carried by the broadcast identifies the
                        // order to cancel.
                        String prepayId = intent.getStringExtra("prepayId");
                        orderCancel(prepayId, "WeChat");
                        break;
                    case BaseResp.ErrCode.ERR_COMM:
                        BaseTools.showMyToast(PrivilegePurchaseAtv.this, Gravity.CENTER, getString(R.string.trade_failed));
                        break;
                }
            }
        }
    }

    /**
     * Static and holding only a weak reference, so a pending Alipay message does not keep a
     * finished activity in memory.
     */
    static public final class PPAHandler extends Handler {

        WeakReference<PrivilegePurchaseAtv> ppAtvRef;

        public PPAHandler(PrivilegePurchaseAtv atv) {
            ppAtvRef = new WeakReference<>(atv);
        }

        @Override
        public void handleMessage(Message msg) {
            int msgFlag = msg.what;
            // Only the Alipay result message is handled; any other what value is dropped.
            if (msgFlag == FLAG_AliPay_PAY)
                ppAtvRef.get().aliPayResultHandle((Map<String, String>) msg.obj);
        }
    }

    @Override
    public void onDestroy() {
        // Matches the registration in onCreate.
        unregisterReceiver(mWeChatPayResultReceiver);
        super.onDestroy();
    }
}
