package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

/**
 * 替身: 代替支付宝 SDK (com.alipay.sdk.app.PayTask), 该 SDK 在仓库中没有提供.
 * 这是计费的替身: 不连接支付宝, 每次支付都以未支付结束, 即 SDK 对没有完成的支付
 * 给出的结果 (resultStatus 4000, 订单支付失败). 没有任何设置能让它返回支付成功.
 */
public class PayTask {
    /** 支付没有完成 */
    private static final String STATUS_PAY_FAILED = "4000";

    public PayTask(Activity activity) {
    }

    /**
     * 发起支付并返回结果, 键为 resultStatus, result.
     * 返回的 Map 可以修改, 调用者会再放入 orderInfo.
     */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", STATUS_PAY_FAILED);
        result.put("result", "");
        return result;
    }
}
