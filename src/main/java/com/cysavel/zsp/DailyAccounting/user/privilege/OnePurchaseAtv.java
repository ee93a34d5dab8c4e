/*
 * Runs the purchase screen for one privilege: it shows the price, picks a coupon, submits an order
 * to the server and then starts an Alipay or WeChat payment. onCreate reads the launch extras,
 * builds the views, starts a background coupon refresh and registers a receiver for WeChat
 * results. The submit button drives the flow: orderSubmit posts the order, then either finishes at
 * once, starts Alipay on a worker thread whose result returns through OPAHandler, or starts
 * WeChat, whose result arrives as a broadcast. The coupon label text is shared state: updateTotal
 * parses the discount back out of it, so the coupon view must be set before the total is computed.
 */
package com.cysavel.zsp.DailyAccounting.user.privilege;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.alipay.sdk.app.PayTask;
import com.cysavel.zsp.DailyAccounting.R;
import com.cysavel.zsp.DailyAccounting.commTask.CommonTask;
import com.cysavel.zsp.DailyAccounting.ui.main.OverViewAtv;
import com.cysavel.zsp.DailyAccounting.user.UserCommTask;
import com.cysavel.zsp.DailyAccounting.user.coupon.Coupon;
import com.cysavel.zsp.DailyAccounting.user.coupon.FetchCouponInfoTask;
import com.cysavel.zsp.DailyAccounting.user.coupon.UserCouponSelectAtv;
import com.cysavel.zsp.DailyAccounting.utils.BaseTools;
import com.cysavel.zsp.DailyAccounting.utils.HttpTool;
import com.cysavel.zsp.DailyAccounting.utils.Log;
import com.cysavel.zsp.DailyAccounting.utils.PreferenceAccessTools;
import com.cysavel.zsp.DailyAccounting.utils.PreferenceBusinessTool;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import app.core.AppConstants;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the coupon fetch listener so that a finished background refresh can rebuild the
 * coupon and total views from the updated preferences.
 */
public class OnePurchaseAtv extends FragmentActivity
        implements FetchCouponInfoTask.FetchCouponListener {

    /**
     * Request code for the coupon selection screen; onActivityResult ignores results that carry
     * any other code.
     */
    private static final int REQUEST_COUPON_SELECT = 1;
    /**
     * Message code the Alipay worker thread uses to post its result to mHandler.
     */
    private static final int FLAG_AliPay_PAY = 1;
    /**
     * Keys the caller puts in the launch Intent; if the price extra is missing, mPrice falls back
     * to 100.
     */
    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_CONTENT = "content";
    public static final String EXTRA_PRICE = "price";
    public static final String EXTRA_PRIVILEGE = "privilege";
    public static final String EXTRA_ITEM = "item";
    private String mTitle;
    private String mContent;
    /**
     * Base price before any coupon; it is sent to the server and is the starting value for the
     * displayed total.
     */
    private float mPrice;
    private String mPrivilege;
    private String mItem;
    private PaySelectExpandableListAdapter mPaySelExpandableListAdapter;
    /**
     * Created when the field is initialised, so the Handler binds to the looper of the thread that
     * constructs the activity, which is the main thread.
     */
    private Handler mHandler = new OPAHandler(this);
    private TextView mCouponAmountText;
    private TextView mTotalAmountText;
    private WeChatPayResultReceiver mWeChatPayResultReceiver;
    /**
     * Loaded from preferences for mPrivilege; mSelectedCouponIdx holds positions in this list, so
     * both must be rebuilt together whenever the list is reloaded.
     */
    private ArrayList<Coupon> mCoupons;
    private ArrayList<Integer> mSelectedCouponIdx;


    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(2131493049);
        statusbar.StatusBarHelper.apply(this);
        View statusBackground = findViewById(R.id.statusBackground);
        BaseTools.setViewStatusBarOffset(this, statusBackground);

        //force first-time update coupon info
        FetchCouponInfoTask service = new FetchCouponInfoTask(getApplicationContext());
        service.setListener(this);
        service.execute();

        Intent intent = getIntent();
        this.mTitle = intent.getStringExtra(EXTRA_TITLE);
        this.mContent = intent.getStringExtra(EXTRA_CONTENT);
        this.mPrice = intent.getFloatExtra(EXTRA_PRICE, 100f);
        this.mPrivilege = intent.getStringExtra(EXTRA_PRIVILEGE);
        this.mItem = intent.getStringExtra(EXTRA_ITEM);

        // Order matters: initCouponsView sets the coupon label that initTotalView parses to
        // compute the total.
        initTitleBar();
        initMessageView();
        initCouponsView();
        initTotalView();
        initPaySelectView();
        initSubmitButton();

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(AppConstants.wechatPayResultAction);
        this.mWeChatPayResultReceiver = new WeChatPayResultReceiver();
        // RECEIVER_NOT_EXPORTED keeps other apps from delivering this action; the registration is
        // undone in onDestroy.
        this.registerReceiver(this.mWeChatPayResultReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
    }

    @Override
    public void onDestroy()
    {
        this.unregisterReceiver(this.mWeChatPayResultReceiver);
        super.onDestroy();
    }

    @Override
    public void onBackPressed()
    {
        // The system back key takes the same finish-and-animate path as the title bar back button.
        this.backAction();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Analytics session tracking, paired with the onPause call below.
        MobclickAgent.onResume(this);
    }
    @Override
    public void onPause()
    {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public void onFetchCouponResult(int result)
    {
        this.initCouponsView();
        this.initTotalView();
    }

    private void backAction()
    {
        this.finish();
        this.overridePendingTransition(R.anim.exit, R.anim.out_to_left);
    }

    /**
     * Reached when the server answers "invalid token". It clears the stored login, broadcasts a
     * local logout, and reopens OverViewAtv with FLAG_ACTIVITY_CLEAR_TOP so the activities above
     * it are removed.
     */
    private void invalidTokenAction()
    {
        BaseTools.showMyToast(this, Gravity.CENTER, getString(2131689692));
        PreferenceBusinessTool.clearLoginUserInfo(this);
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(AppConstants.userLogoutAction));
        Intent intent = new Intent(this, OverViewAtv.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        this.startActivity(intent);
        this.overridePendingTransition(R.anim.in_from_left, R.anim.out);
    }

    /**
     * Converts the selected positions into a JSON array of {id, amount} objects taken from
     * mCoupons. For a selection of [2] the array holds one object for mCoupons[2]. Returns null
     * when nothing is selected.
     */
    private JSONArray getSelectedCoupons()
    {
        if (this.mSelectedCouponIdx == null || this.mSelectedCouponIdx.size() == 0) {
            return null;
        }

        JSONArray selCouponsArray = new JSONArray();
        for (int couponIdx: this.mSelectedCouponIdx) {
            Coupon coupon = this.mCoupons.get(couponIdx);
            JSONObject couponJson = new JSONObject();
            try {
                couponJson.put("id", coupon.getId());
                couponJson.put("amount", coupon.getAmount());
                selCouponsArray.put(couponJson);
            } catch (JSONException e) {
                // A coupon that fails to serialise is left out and the remaining coupons are still
                // added.
                e.printStackTrace();
            }
        }

        return selCouponsArray;
    }

    private void initTitleBar()
    {
        View backView = findViewById(R.id.headLeftBtn);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                invokeBackAction(OnePurchaseAtv.this);
            }
        });

        // The title resource is a format string that takes mTitle as its argument.
        String titleStr = String.format(this.getString(2131690148), this.mTitle);
        TextView titleView = findViewById(R.id.headTv);
        titleView.setText(titleStr);
    }

    private void initMessageView()
    {
        TextView contentView = findViewById(R.id.privilege_content);
        contentView.setText(this.mContent);

        TextView priceView = findViewById(R.id.purchase_price);
        priceView.setText(String.format(this.getString(2131689899),
                BaseTools.formatAmount(this.mPrice, false)));
    }

    /**
     * Reloads the coupons stored for mPrivilege, selects one automatically through
     * findMostSuitableCouponIdx, and shows either its amount or a placeholder when nothing fits.
     */
    private void initCouponsView()
    {
        TextView couponsLabelView = findViewById(R.id.coupons_label);
        couponsLabelView.setText(2131690022);

        this.mCouponAmountText = findViewById(R.id.coupon_amount);

        this.mCoupons = PreferenceBusinessTool.parseCouponsFromPref(this, this.mPrivilege);
        this.mSelectedCouponIdx = new ArrayList<>();
        int suitableIdx = findMostSuitableCouponIdx(this.mPrice, this.mCoupons);
        if (suitableIdx < 0) {
            this.setCouponAmountText(0f);
        } else {
            this.mSelectedCouponIdx.add(suitableIdx);
            Coupon selCoupon = this.mCoupons.get(suitableIdx);
            this.setCouponAmountText(selCoupon.getAmount());
        }

        // Tapping the amount opens the selection screen with the current list and selection; the
        // new choice comes back through onActivityResult.
        mCouponAmountText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(OnePurchaseAtv.this, UserCouponSelectAtv.class);
                intent.putExtra("coupons", mCoupons);
                intent.putExtra("selCouponIdx", mSelectedCouponIdx);

                startActivityForResult(intent, REQUEST_COUPON_SELECT);
                OnePurchaseAtv.this.overridePendingTransition(R.anim.in_from_left, R.anim.out);
            }
        });
    }

    /**
     * Must run after the coupon label is set, because updateTotal reads the discount from that
     * label.
     */
    private void initTotalView()
    {
        this.mTotalAmountText = findViewById(R.id.purchase_total);
        this.updateTotal();
    }

    private void initPaySelectView()
    {
        ExpandableListView paySelectView = findViewById(android.R.id.list);
        // A cache colour hint of 0 is transparent, so the list draws no solid background while it
        // scrolls.
        paySelectView.setCacheColorHint(0);
        this.mPaySelExpandableListAdapter = new PaySelectExpandableListAdapter(this);
        paySelectView.setAdapter(this.mPaySelExpandableListAdapter);
    }

    private void initSubmitButton()
    {
        Button submitButton = findViewById(R.id.purchase_submit);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                invokeOrderSubmit(OnePurchaseAtv.this);
            }
        });
    }

    /**
     * Tells the server that a started payment was abandoned. No wait message is shown, an empty
     * string is sent when there is no prepay id, and only an "invalid token" reply triggers any
     * action.
     */
    private void orderCancel(String prepayId, String payMethod)
    {
        new UserCommTask(this, new UserCommTask.UserCommTaskCallback() {
            @Override
            public String getWaitMessage() { return null; }
            @Override
            public Map<String, String> backgroundTask() {
                JSONObject requestJson = new JSONObject();
                final String userToken = PreferenceAccessTools.getUserToken(OnePurchaseAtv.this);
                try {
                    requestJson.put("uT", userToken);
                    requestJson.put("uClient", BaseTools.getClientInfo(OnePurchaseAtv.this));
                    requestJson.put("payMethod", payMethod);
                    requestJson.put("orderInfo", BaseTools.isEmpty(prepayId) ? "" : prepayId);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                final String url = "https://service.example/DailyAccountService/pay/cancel_order";
                final Map<String, String> response =
                        HttpTool.postRequestJsonWithExceptionHandler(url, requestJson);

                return response;
            }
            @Override
            public void responseHandle(Map<String, String> response) {
                String erroString = response.get("result");
                if ("invalid token".equals(erroString)) {
                    invokeInvalidTokenAction(OnePurchaseAtv.this);
                }
            }
        }).execute();
    }

    /**
     * backgroundTask builds and posts the order, and responseHandle dispatches on the reply: "OK"
     * leads to payment or direct success, "invalid token" logs the user out, and any other result
     * shows an error toast.
     */
    private void orderSubmit()
    {
        new UserCommTask(this, new UserCommTask.UserCommTaskCallback() {
            @Override
            public String getWaitMessage() {
                return getString(2131690139);
            }
            @Override
            public Map<String, String> backgroundTask() {
                JSONObject requestJson = new JSONObject();
                final String userToken = PreferenceAccessTools.getUserToken(OnePurchaseAtv.this);
                try {
                    requestJson.put("uClient", BaseTools.getClientInfo(OnePurchaseAtv.this));
                    requestJson.put("uT", userToken);
                    // The payment method comes from the row currently selected in the pay-select
                    // adapter.
                    String payProtocol = mPaySelExpandableListAdapter.getSelectedPayMethodProtocol();
                    requestJson.put("payMethod", payProtocol);
                    requestJson.put("privilege", mPrivilege);
                    requestJson.put("item", mItem);
                    requestJson.put("price", mPrice);

                    // The coupons key is sent only when a selection exists, matching the null that
                    // getSelectedCoupons returns for an empty selection.
                    if (mSelectedCouponIdx != null && mSelectedCouponIdx.size() > 0) {
                        requestJson.put("coupons", invokeGetSelectedCoupons(OnePurchaseAtv.this));
                    }

                    // The total sent is the number shown on screen as set by updateTotal. For
                    // example, it is "0" when the coupons exceed the price.
                    float total = Float.parseFloat(mTotalAmountText.getText().toString());
                    requestJson.put("total", total);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                final String url = "https://service.example/DailyAccountService/pay/submit_order";
                final Map<String, String> response =
                        HttpTool.postRequestJsonWithExceptionHandler(url, requestJson);
                // The privilege is copied into the response map so that response handling can read
                // it along with the server fields.
                if (response != null) {
                    response.put("privilege", mPrivilege);
                }

                return response;
            }
            @Override
            public void responseHandle(Map<String, String> response) {
                String result = response.get("result");
                if ("OK".equals(result)) {
                    String orderInfo = response.get("orderInfo");
                    // "NotNeedPay" skips both payment SDKs and goes straight to the success path.
                    if ("NotNeedPay".equals(orderInfo)) {
                        invokeTradeSuccessHandle(OnePurchaseAtv.this);
                        return;
                    }

                    // The branch follows the payment method named in the server reply, not the
                    // local selection; any other value does nothing.
                    String payProtocol = response.get("payMethod");
                    if ("AliPay".equals(payProtocol)) {
                        invokeAliPayStart(OnePurchaseAtv.this, response);
                    } else if ("WeChat".equals(payProtocol)) {
                        invokeWeChatPayStart(OnePurchaseAtv.this, response);
                    }
                } else if ("invalid token".equals(result)) {
                    invokeInvalidTokenAction(OnePurchaseAtv.this);
                } else {
                    BaseTools.showMyToast(OnePurchaseAtv.this, getString(2131689634));
                }
            }
        }).execute();
    }

    /**
     * PayTask.payV2 is a blocking call, so it runs on a new thread, and its result is posted to
     * mHandler to be handled on the main looper.
     */
    private void aliPayStart(final Map<String, String> response)
    {
        final String orderInfo = response.get("orderInfo");

        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(OnePurchaseAtv.this);
                Map<String, String> result = alipay.payV2(orderInfo, true);

                // The order info is added to the result map so that a cancel branch in
                // aliPayResultHandle can pass it to orderCancel.
                result.put("orderInfo", orderInfo);
                Message msg = new Message();
                msg.what = FLAG_AliPay_PAY;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };

        Thread alipayThread = new Thread(payRunnable);
        alipayThread.start();
    }

    /**
     * The server's orderInfo must be a JSON object with partnerid, prepayid, package, noncestr,
     * timestamp and sign. If the JSON is malformed or a key is missing, the error is printed and
     * no request is sent. The payment outcome arrives later as a broadcast handled by
     * WeChatPayResultReceiver.
     */
    private void weChatPayStart(final Map<String, String> response)
    {
        final String orderInfo = response.get("orderInfo");
        Log.d("zsp","orderInfo : "+orderInfo);

        IWXAPI api = WXAPIFactory.createWXAPI(this, null);

        try {
            JSONObject payJson = new JSONObject(orderInfo);
            api.registerApp("YOUR_WECHAT_APP_ID");

            PayReq request = new PayReq();
            request.appId = "YOUR_WECHAT_APP_ID";
            request.partnerId = payJson.getString("partnerid");
            request.prepayId= payJson.getString("prepayid");
            request.packageValue = payJson.getString("package");
            request.nonceStr= payJson.getString("noncestr");
            request.timeStamp= payJson.getString("timestamp");
            request.sign= payJson.getString("sign");
            api.sendReq(request);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps the Alipay status. 9000, 8000 and 6004 take the success path. 6001 cancels the order
     * using the stored orderInfo. 5000 shows a message and closes the screen. Any other status
     * shows a message and leaves the screen open so the user can try again.
     */
    private void aliPayResultHandle(Map<String, String> result)
    {
        AliPayResult payResult = new AliPayResult(result);
        String resultInfo = payResult.getResult();// 同步返回需要验证的信息
        String resultStatus = payResult.getResultStatus();
        // 判断resultStatus 为9000则代表支付成功
        if (TextUtils.equals(resultStatus, "9000")) {
            invokeTradeSuccessHandle(this);
        } else if (TextUtils.equals(resultStatus, "8000")
                || TextUtils.equals(resultStatus, "6004")) {
            //these two resultStatus are handled the same as success
            invokeTradeSuccessHandle(this);
        } else if (TextUtils.equals(resultStatus, "6001")) {
            invokeOrderCancel(this, result.get("orderInfo"), "AliPay");
        } else if (TextUtils.equals(resultStatus, "5000")) {
            String msg = getString(2131689909);
            BaseTools.showMyToast(this, Gravity.CENTER, msg);
            this.finish();
        } else {
            String msg = getString(2131689908);
            BaseTools.showMyToast(this, Gravity.CENTER, msg);
        }
    }

    /**
     * Schedules a delayed refresh of privileges and coupons, sets a preference flag, reports
     * RESULT_OK to the caller and closes the screen.
     */
    private void tradeSuccessHandle()
    {
        this.updatePrivilegeAndCouponInfo();
        PreferenceAccessTools.setPrivilegeExpiryNotWarningFlag(this, true);
        setResult(RESULT_OK);
        this.finish();
        this.overridePendingTransition(R.anim.exit, R.anim.out_to_left);
    }

    /**
     * The refresh runs on a Timer thread after 2000 ms, after this activity has finished. For that
     * reason it uses the application context and does not touch any view.
     */
    private void updatePrivilegeAndCouponInfo()
    {
        Timer timer = new Timer();
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                Context context = OnePurchaseAtv.this.getApplicationContext();
                CommonTask.requestUserPrivileges(context);
                FetchCouponInfoTask service = new FetchCouponInfoTask(context);
                service.execute();
            }
        };
        timer.schedule(task, 2000);
    }

    /**
     * First pass: picks the cheapest coupon whose amount covers the price, with ties going to the
     * earlier expiry. For a price of 30 and coupons [10, 50, 40], it picks 40 at position 2.
     * Returns -1 for a null or empty list.
     */
    private int findMostSuitableCouponIdx(
            float purchaseAmount, ArrayList<Coupon> coupons)
    {
        if (coupons == null || coupons.size() == 0) {
            return -1;
        }

        int suitableIdx = -1;
        Coupon suitableCoupon = null;
        ArrayList<Coupon> notEnoughCoupons = new ArrayList<>();
        int amount = coupons.size();
        for (int i = 0; i < amount; ++i) {
            Coupon coupon = coupons.get(i);
            float couponAmount = coupon.getAmount();
            if (couponAmount >= purchaseAmount) {
                if (suitableCoupon == null
                        || couponAmount < suitableCoupon.getAmount()
                        || (couponAmount == suitableCoupon.getAmount() && coupon.getExpiryDate().before(suitableCoupon.getExpiryDate()))) {
                    suitableCoupon = coupon;
                    suitableIdx = i;
                }
            } else {
                notEnoughCoupons.add(coupon);
            }
        }

        // Reached only when no coupon covers the price, so every coupon is in notEnoughCoupons and
        // the loop walks the whole list. It picks the largest amount, with ties going to the
        // earlier expiry: for a price of 30 and coupons [10, 20], it picks 20 at position 1.
        if (suitableIdx < 0) {
            int notEnoughAmount = notEnoughCoupons.size();
            for (int i = 0; i < notEnoughAmount; ++i) {
                Coupon coupon = coupons.get(i);
                if (suitableIdx < 0
                        || coupon.getAmount() > suitableCoupon.getAmount()
                        || (coupon.getAmount() == suitableCoupon.getAmount() && coupon.getExpiryDate().before(suitableCoupon.getExpiryDate()))) {
                    suitableCoupon = coupon;
                    suitableIdx = i;
                }
            }
        }

        return suitableIdx;
    }

    /**
     * Reads the discount back from the label: if the text starts with the prefix, everything after
     * the first character is parsed as a float. A placeholder text gives 0.
     */
    private float findCouponAmountFromView()
    {
        final String couponPrefix = getString(2131689991);
        final String couponText = this.mCouponAmountText.getText().toString();
        if (couponText.startsWith(couponPrefix)) {
            return Float.parseFloat(couponText.substring(1));
        } else {
            return 0f;
        }
    }

    /**
     * An amount of 0 shows a placeholder in grey: one text when no coupons exist, otherwise a
     * count of the available coupons. Any other amount shows the prefix followed by the float, for
     * example 5.0 as prefix + "5.0", in yellow.
     */
    private void setCouponAmountText(float amount)
    {
        if (amount == 0) {
            if (this.mCoupons == null || this.mCoupons.size() == 0) {
                this.mCouponAmountText.setText(2131690087);
            } else {
                String tailPlaceHolder = String
                        .format(this.getString(2131690056), this.mCoupons.size());
                this.mCouponAmountText.setText(tailPlaceHolder);
            }
            this.mCouponAmountText.setTextColor(Color.rgb(240, 240,240));
        } else {
            final String couponPrefix = getString(2131689991);
            this.mCouponAmountText.setText(couponPrefix + amount);
            this.mCouponAmountText.setTextColor(Color.parseColor("#fde224"));
        }
    }

    /**
     * total = price − discount, clamped at zero. For a price of 30 and a coupon of 40, the result
     * is −10, which is shown as "0".
     */
    private void updateTotal()
    {
        float couponAmount = this.findCouponAmountFromView();
        float total = this.mPrice - couponAmount;
        this.mTotalAmountText.setText(total < 0 ? "0" : String.valueOf(BaseTools.formatAmount(total, false)));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent)
    {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode != REQUEST_COUPON_SELECT) {
            return;
        }

        // A cancelled selection leaves the earlier selection and the label unchanged. When
        // RESULT_OK is returned, the returned positions replace the selection and their amounts
        // are summed: positions [0, 2] with amounts 5 and 10 give 15.
        if (resultCode == RESULT_OK) {
            this.mSelectedCouponIdx
                    = (ArrayList<Integer>) intent.getExtras().get("selCouponIdx");

            float couponAmount = 0f;
            if (this.mCoupons != null && this.mSelectedCouponIdx != null) {
                for (int selectIdx: this.mSelectedCouponIdx) {
                    Coupon coupon = this.mCoupons.get(selectIdx);
                    couponAmount += coupon.getAmount();
                }
            }
            this.setCouponAmountText(couponAmount);
            this.updateTotal();
        }
    }

    /**
     * These static helpers forward to private members so that anonymous and nested classes can
     * call them with an explicit instance.
     */
    public static void invokeBackAction(OnePurchaseAtv self)
    { self.backAction(); }

    public static void invokeInvalidTokenAction(OnePurchaseAtv self)
    { self.invalidTokenAction(); }

    public static void invokeOrderSubmit(OnePurchaseAtv self)
    { self.orderSubmit(); }

    public static void invokeAliPayStart(OnePurchaseAtv self, Map<String, String> response)
    { self.aliPayStart(response); }

    public static void invokeWeChatPayStart(OnePurchaseAtv self, Map<String, String> response)
    { self.weChatPayStart(response); }

    public static void invokeTradeSuccessHandle(OnePurchaseAtv self)
    { self.tradeSuccessHandle(); }

    public static void invokeAliPayResultHandle(OnePurchaseAtv self, Map<String, String> response)
    { self.aliPayResultHandle(response); }

    public static void invokeOrderCancel(OnePurchaseAtv self, String prepayId, String payMethod)
    { self.orderCancel(prepayId, payMethod); }

    public static PaySelectExpandableListAdapter getPaySelExpandableListAdapter(OnePurchaseAtv self)
    { return self.mPaySelExpandableListAdapter; }

    public static String getPrivilege(OnePurchaseAtv self)
    { return self.mPrivilege; }

    public static String getItem(OnePurchaseAtv self)
    { return self.mItem; }

    public static JSONArray invokeGetSelectedCoupons(OnePurchaseAtv self)
    { return self.getSelectedCoupons(); }

    public static float getPrice(OnePurchaseAtv self)
    { return self.mPrice; }

    public static TextView getTotalAmountText(OnePurchaseAtv self)
    { return self.mTotalAmountText; }

    public static ArrayList getCoupons(OnePurchaseAtv self)
    { return self.mCoupons; }

    public static ArrayList getSelectedCouponIdx(OnePurchaseAtv self)
    { return self.mSelectedCouponIdx; }

    public static Handler getHandler(OnePurchaseAtv self)
    { return self.mHandler; }

    /**
     * Holds the activity through a WeakReference so that a pending Alipay message does not keep a
     * finished activity in memory.
     */
    public static final class OPAHandler extends Handler
    {
        private WeakReference<OnePurchaseAtv> mOnePurchaseAtvRef;

        public OPAHandler(OnePurchaseAtv context)
        { this.mOnePurchaseAtvRef = new WeakReference<>(context); }

        @Override
        public void handleMessage(Message msg)
        {
            // Only the Alipay result code is handled; any other message is ignored.
            switch (msg.what) {
                case FLAG_AliPay_PAY: {
                    invokeAliPayResultHandle(this.mOnePurchaseAtvRef.get(), (Map<String, String>)msg.obj);
                    break;
                }
                default: {
                    break;
                }
            }
        }
    }

    /**
     * An inner class, so it can reach the enclosing activity's methods directly. Code 0 takes the
     * success path, −1 shows a failure message, −2 cancels the order with the broadcast's prepay
     * id, and the default of 1 used when the extra is missing, like any other code, is ignored.
     */
    public class WeChatPayResultReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (AppConstants.wechatPayResultAction.equals(action)) {
                int errCode = intent.getIntExtra("errCode", 1);
                switch (errCode) {
                    case -2: {
                        String prepayId = intent.getStringExtra("prepayId");
                        invokeOrderCancel(OnePurchaseAtv.this, prepayId, "WeChat");
                        break;
                    }
                    case -1: {
                        String msg = getString(2131689908);
                        BaseTools.showMyToast(OnePurchaseAtv.this, Gravity.CENTER, msg);
                        break;
                    }
                    case 0: {
                        invokeTradeSuccessHandle(OnePurchaseAtv.this);
                        break;
                    }
                    default: {
                        break;
                    }
                }
            }
        }
    }
}
