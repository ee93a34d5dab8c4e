/*
 * Points screen with two tabs: a spinning dial that earns points and a list of commodities that
 * spend them. The balance arrives as the "points" intent extra, is kept in mMyPoints, and is
 * adjusted locally after each draw or exchange. The commodity list is fetched once in onCreate and
 * shown when the server answers "OK". Tapping an item checks the balance, then either opens the
 * item's link or asks for confirmation and sends an exchange request. The reply to that request
 * chooses between a toast, a coupon prompt and a ticket prompt. The dial reports a finished spin
 * through onRotateStop; its listener is attached only when a spin starts.
 */
package com.cysavel.zsp.DailyAccounting.user.points;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.cysavel.zsp.DailyAccounting.R;
import com.cysavel.zsp.DailyAccounting.commTask.BaseObserver;
import com.cysavel.zsp.DailyAccounting.commTask.NetWorkManager;
import com.cysavel.zsp.DailyAccounting.commTask.Response;
import com.cysavel.zsp.DailyAccounting.entity.PointsCommodity;
import com.cysavel.zsp.DailyAccounting.user.coupon.FetchCouponInfoTask;
import com.cysavel.zsp.DailyAccounting.user.coupon.UserCouponDetailAtv;
import com.cysavel.zsp.DailyAccounting.utils.BaseTools;
import com.cysavel.zsp.DailyAccounting.utils.Log;
import com.cysavel.zsp.DailyAccounting.utils.PreferenceAccessTools;
import com.cysavel.zsp.DailyAccounting.utils.PreferenceBusinessTool;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import statusbar.StatusBarHelper;

public class PointsAtv extends FragmentActivity implements PointDrawListener{
    /**
     * Dial view that drives drawing; it reports a stop to this activity only while this activity
     * is registered as its listener.
     */
    private PointDrawSurfaceView mDial;
    private View mLayoutPointDraw;
    private View mLayoutPointExpend;
    private TextView mMyPointsTextView;
    /**
     * Local balance, 0 if the intent carries no "points" extra. Draws raise it and exchanges lower
     * it, and every change is redrawn into mMyPointsTextView.
     */
    private int mMyPoints;
    /**
     * Stays null until the commodity fetch succeeds, so item clicks before then are ignored.
     * Sold-out entries are removed from it in place.
     */
    private List<PointsCommodity> mCommodities;
    private ListView mCommdityList;
    /**
     * Holds the latest exchange prompt so its button listener can dismiss it.
     */
    private AlertDialog mCouponExchangePrompt;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acv_points);
        StatusBarHelper.setup(this);
        BaseTools.setViewStatusBarOffset(this, findViewById(R.id.llayout_title));
        mMyPoints = getIntent().getIntExtra("points", 0);
        initTitle();
        // The radio listener reads mDial and the two layouts only when the user changes tabs,
        // which happens after they are assigned below.
        initRadioGroup();
        mLayoutPointDraw = findViewById(R.id.layout_point_draw);
        mLayoutPointExpend = findViewById(R.id.layout_point_expend);
        mCommdityList = findViewById(R.id.list_commodity);
        mCommdityList.setOnItemClickListener((parent, view, position, id) -> {
            // Guards against clicks before the list has loaded.
            if (mCommodities == null || mCommodities.get(position) == null) return;
            final PointsCommodity commodity = mCommodities.get(position);
            int points = commodity.getPriceNumber();
            // The price is checked before any other handling. For example, a balance of 80 against
            // a price of 100 shows the insufficient toast and sends no request.
            if (mMyPoints < points) {
                BaseTools.showMyToast(this, getString(R.string.points_pointsInsufficient));
                return;
            }
            String action = commodity.getAction();
            // substring(5) strips the five-character "open:" prefix, so "open:abc" opens "abc". No
            // points are deducted on this path.
            if (!BaseTools.isEmpty(action) && action.startsWith("open:")) {
                BaseTools.skipToUrlByAdView(this, action.substring(5));
                overridePendingTransition(R.anim.translate_left_in, R.anim.translate_right_out);
                return;
            }
            showPointsExpendConfirmDlg(commodity);
        });
        mMyPointsTextView = findViewById(R.id.textView_myPoints);
        mMyPointsTextView.setText(String.format(getString(R.string.points_myPoints), mMyPoints));
        findViewById(R.id.tView_pointsRedeemed).setOnClickListener(v -> {
            Intent intent = new Intent(PointsAtv.this, PointExchangeHistory.class);
            PointsAtv.this.startActivity(intent);
            PointsAtv.this.overridePendingTransition(R.anim.translate_left_in, R.anim.translate_right_out);
        });
        String notice = String.format(getString(R.string.points_continuousDrawNotice),
                PreferenceAccessTools.getCircleDay(PointsAtv.this));
        TextView view = findViewById(R.id.tView_continuousDrawNotice);
        view.setText(notice);
        mDial = findViewById(R.id.SurfaceView02);
        // Resets the flag that PointsTask sets when the continuous-day count equals the cycle
        // length, once this screen has been opened.
        PreferenceAccessTools.setShowDrawPointFlag(this, false);
        // Asynchronous; the list stays empty until the request answers.
        fetchPointsCommodities();
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    /**
     * Clearing the listener first means one spin is reported only once. The "task_draw" request
     * lets PointsTask store the server totals and show the result toast. If building the JSON
     * fails, the method returns and the local balance is left unchanged.
     */
    @Override
    public void onRotateStop(int points) {
        mDial.setPointDrawListener(null);
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("uT", PreferenceAccessTools.getUserToken(this));
            jsonObject.put("uClient", BaseTools.getClientInfo(this));
            jsonObject.put("task", "task_draw");
            jsonObject.put("points", points);
            new PointsTask(this, jsonObject).execute("https://api.service.example/DailyAccountService/points/add");
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        // runOnUiThread lets this callback come from a non-UI thread and runs at once when already
        // on the UI thread. The shown balance is raised by the drawn amount without waiting for
        // the server reply.
        runOnUiThread(() -> {
            mMyPoints += points;
            mMyPointsTextView.setText(String.format(getString(R.string.points_myPoints), mMyPoints));
        });
    }

    @Override
    public void onBackPressed() {
        backAction();
    }

    private void backAction() {
        finish();
        overridePendingTransition(R.anim.anim_out_left_in, R.anim.anim_out_left_out);
    }

    /**
     * Acts in three states. While the dial spins it stops it. When it is idle and isShouldEndFlag
     * is false it starts a spin if drawing is allowed, otherwise it shows the days still missing.
     * When the end flag is set it does nothing.
     */
    public void click(View view) {
        if (mDial.isRotating()) {
            ((Button) view).setText(getString(R.string.points_startDraw));
            // Stopping does not detach the listener; onRotateStop does that when the dial reports
            // the result.
            mDial.stopDial();
        } else if (!mDial.isShouldEndFlag()) {
            if (PreferenceBusinessTool.canDrawPoint(this)) {
                ((Button) view).setText(getString(R.string.points_stopDraw));
                mDial.startDial();
                mDial.setPointDrawListener(this);
            } else {
                // Remaining days are the cycle length minus the current streak, so a cycle of 7
                // with a streak of 3 shows 4.
                int remainDay = PreferenceAccessTools.getCircleDay(this);
                remainDay -= PreferenceAccessTools.getContinuousDay(this);
                BaseTools.showMyToast(this,
                        Gravity.BOTTOM,
                        String.format(getString(R.string.points_remainDayHint), remainDay));
            }
        }
    }

    private void initTitle() {
        findViewById(R.id.button_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backAction();
            }
        });
        TextView tView = findViewById(R.id.textView_title);
        tView.setText(R.string.title_viewPoints);
    }

    /**
     * Only rb_drawPoints shows the dial and draw layout; any other checked button shows the
     * spending layout.
     */
    private void initRadioGroup() {
        RadioGroup radioGroup = findViewById(R.id.rgroup_category);
        radioGroup.setOnCheckedChangeListener((group, checkedId) -> {
            if (checkedId == R.id.rb_drawPoints) {
                mDial.setVisibility(View.VISIBLE);
                mLayoutPointDraw.setVisibility(View.VISIBLE);
                mLayoutPointExpend.setVisibility(View.GONE);
            } else {
                mDial.setVisibility(View.GONE);
                mLayoutPointDraw.setVisibility(View.GONE);
                mLayoutPointExpend.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Sends the token and client info on an IO thread and handles the reply on the main thread. An
     * error is only logged. A result other than "OK" leaves the list unset, so clicks on it stay
     * ignored.
     */
    private void fetchPointsCommodities() {
        Map<String, String> attrs = new HashMap<>();
        attrs.put("uT", PreferenceAccessTools.getUserToken(this));
        attrs.put("uClient", BaseTools.getClientInfo(this));
        NetWorkManager.getRequest().getPointsCommodities(attrs)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Response<List<PointsCommodity>>>(this) {
                    @Override
                    public void onError(Throwable e) {
                        Log.d("zsp", "fetchPointsCommodities onError");
                        e.printStackTrace();
                    }

                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onHandleResult(Response<List<PointsCommodity>> response) {
                        if (response.getResult().equals("OK")) {
                            mCommodities = response.getData();
                            mCommdityList.setAdapter(new CommodityListAdapter(PointsAtv.this, mCommodities));
                        }
                    }
                });
    }

    /**
     * Builds the confirm dialog from a custom layout and wires its own OK and cancel views. OK
     * starts the exchange and then closes the dialog.
     */
    private void showPointsExpendConfirmDlg(final PointsCommodity commodity) {
        if (commodity == null) return;
        AlertDialog.Builder builder = new AlertDialog.Builder(PointsAtv.this);
        View layout = getLayoutInflater().inflate(R.layout.layout_dlg_common_confirm_single_line, null);
        ((TextView)layout.findViewById(R.id.tView_dlgCommonConfirmContent)).setText(getString(R.string.points_confirmExchangeCoupon));
        builder.setView(layout);
        final AlertDialog confirmDialog = builder.create();
        layout.findViewById(R.id.tView_dlgCommonConfirmOk).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestPointsExchange(commodity);
                confirmDialog.dismiss();
            }
        });
        layout.findViewById(R.id.tView_dlgCommonConfirmCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmDialog.dismiss();
            }
        });
        confirmDialog.show();
    }

    /**
     * Sends the commodity id and handles the reply on the main thread. Any result other than "OK"
     * shows the server error toast. When "exchangeResult" is true, the price is deducted, stored
     * and taken off the stock. A message is then picked in this order: "msg", "coupons", "ticket",
     * then a plain success toast or the error toast.
     */
    private void requestPointsExchange(final PointsCommodity commodity) {
        Map<String, String> attrs = new HashMap<>();
        attrs.put("uT", PreferenceAccessTools.getUserToken(this));
        attrs.put("uClient", BaseTools.getClientInfo(this));
        attrs.put("commodityID", String.valueOf(commodity.getId()));
        NetWorkManager.getRequest().requestPointsExchange(attrs)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<HashMap<String, String>>(this) {
                    @Override
                    public void onError(Throwable e) {
                        Log.d("zsp", "requestPointsExchange onError");
                        e.printStackTrace();
                    }

                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onHandleResult(HashMap<String, String> result) {
                        // A null reply is dropped without any feedback.
                        if (result == null) return;
                        if (!"OK".equals(result.get("result"))) {
                            BaseTools.showMyToast(PointsAtv.this, getString(R.string.servErrMsg));
                            return;
                        }
                        if (result.containsKey("exchangeResult") && Boolean.parseBoolean(result.get("exchangeResult"))) {
                            // Example: a balance of 500 and a price of 200 shows and stores 300.
                            mMyPoints -= commodity.getPriceNumber();
                            mMyPointsTextView.setText(String.format(getString(R.string.points_myPoints), mMyPoints));
                            PreferenceAccessTools.setUserPoints(PointsAtv.this, mMyPoints);
                            // Stock goes down by one per exchange. At 0 or below the item is
                            // removed from the list and the adapter is told to redraw, so a
                            // quantity of 1 disappears after one exchange.
                            commodity.subtractQuantity1();
                            if (commodity.getQuantity() <= 0) {
                                mCommodities.remove(commodity);
                                ((BaseAdapter)mCommdityList.getAdapter()).notifyDataSetChanged();
                            }
                        }
                        // A server message takes precedence, so coupons or tickets sent with it
                        // are not handled.
                        if (result.containsKey("msg")) {
                            BaseTools.showMyToast(PointsAtv.this, result.get("msg"), Toast.LENGTH_LONG);

                        } else if (result.containsKey("coupons")) {
                            String coupons = result.get("coupons");
                            try {
                                // If saving the coupons throws, the catch only logs and no prompt
                                // is shown.
                                FetchCouponInfoTask.saveCoupons(PointsAtv.this, coupons);
                                // The positive button dismisses the prompt and opens the coupon
                                // detail screen; the cancel button has no listener.
                                mCouponExchangePrompt = BaseTools.showConfirmDialog(PointsAtv.this,
                                        getString(R.string.points_successfullyExchangeCoupon),
                                        null, getString(R.string.know),
                                        new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                mCouponExchangePrompt.dismiss();
                                                //打开我的红包详情
                                                Intent intent = new Intent(PointsAtv.this, UserCouponDetailAtv.class);
                                                PointsAtv.this.startActivity(intent);
                                                PointsAtv.this.overridePendingTransition(R.anim.translate_left_in, R.anim.translate_right_out);
                                            }
                                        }, getString(R.string.cancel), null);

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else if (result.containsKey("ticket")) {
                            String ticket = result.get("ticket");
                            // The ticket is copied before either branch, so it is on the clipboard
                            // even when only a toast is shown.
                            BaseTools.copyToClipboard(getApplicationContext(), ticket);
                            String exchangeHint = String.format(getString(R.string.points_exchangeHint), ticket);
                            String exchangeUrl = result.containsKey("exchangeUrl") ? result.get("exchangeUrl") : null;
                            // Without an exchange URL the hint is shown as a long toast and
                            // handling ends there.
                            if (BaseTools.isEmpty(exchangeUrl)) {
                                BaseTools.showMyToast(PointsAtv.this, exchangeHint, Toast.LENGTH_LONG);
                                return;
                            }
                            // Final copy so the anonymous listener can capture the URL.
                            final String couponExchangeUrl = exchangeUrl;
                            mCouponExchangePrompt = BaseTools.showConfirmDialog(PointsAtv.this,
                                    exchangeHint, null, getString(R.string.know),
                                    new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            mCouponExchangePrompt.dismiss();
                                            //打开兑换奖品的网址
                                            BaseTools.skipToUrlByAdView(PointsAtv.this, couponExchangeUrl);
                                            overridePendingTransition(R.anim.translate_left_in, R.anim.translate_right_out);
                                        }
                                    }, getString(R.string.cancel), null);

                        } else if (Boolean.parseBoolean(result.get("exchangeResult"))) {
                            BaseTools.showMyToast(PointsAtv.this, getString(R.string.points_successfullyExchangeCoupon));
                        } else {
                            BaseTools.showMyToast(PointsAtv.this, getString(R.string.servErrMsg));
                        }
                    }
                });
    }
}
