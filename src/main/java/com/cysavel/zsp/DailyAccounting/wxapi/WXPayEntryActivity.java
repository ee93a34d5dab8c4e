/*
 * Receives the WeChat SDK's result callback and relays payment outcomes as an in-app broadcast.
 * onCreate and onNewIntent both hand the incoming intent to the SDK, which calls back onReq or
 * onResp on this activity. onResp broadcasts pay results and then finishes the activity, whatever
 * the response type.
 */
package com.cysavel.zsp.DailyAccounting.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import app.core.AppConstants;

/**
 * 微信支付结果的回调界面(微信 SDK 约定的 <包名>.wxapi.WXPayEntryActivity).
 * 把支付结果(errCode, prepayId)用 wechatPayResultAction 广播给购买界面, 然后关闭.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
    private IWXAPI mApi;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        mApi.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the intent being handled when the activity is
        // reused.
        setIntent(intent);
        mApi.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            Intent intent = new Intent(AppConstants.wechatPayResultAction);
            // Limiting the broadcast to this package keeps the payment result away from other
            // apps' receivers.
            intent.setPackage(getPackageName());
            intent.putExtra("errCode", resp.errCode);
            // The cast relies on the type check above, which admits only pay-command responses.
            intent.putExtra("prepayId", ((PayResp) resp).prepayId);
            sendBroadcast(intent);
        }
        // Finishes on every response, pay or not, so this screen never stays open after a
        // callback.
        finish();
    }
}
