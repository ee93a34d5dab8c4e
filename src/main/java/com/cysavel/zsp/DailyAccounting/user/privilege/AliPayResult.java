/*
 * Wraps the map returned by a payment call, reading its two keys once in the constructor; a
 * missing key leaves that getter returning null.
 */
package com.cysavel.zsp.DailyAccounting.user.privilege;

import java.util.Map;

/**
 * 支付宝 PayTask.payV2 返回的结果: resultStatus (状态码), result (同步返回的信息).
 */
public class AliPayResult {
    private String resultStatus;
    private String result;

    public AliPayResult(Map<String, String> rawResult) {
        resultStatus = rawResult.get("resultStatus");
        result = rawResult.get("result");
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
