/**
 * Stand-in for the Alipay SDK's billing client (PayTask): no payment is ever made here. payV2
 * answers at once with resultStatus "6001" (the user cancelled) unless a test has set another
 * answer through setTestResult. Reaches nothing outside.
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

/**
 * 支付宝支付。
 */
public class PayTask {

    /** 用户取消 */
    private static final String RESULT_CANCELLED = "6001";

    /** 测试设置的结果状态；null 表示未设置 */
    private static volatile String testResultStatus;

    private final Activity activity;

    public PayTask(Activity activity) {
        this.activity = activity;
    }

    /**
     * 仅供测试：设置之后 payV2 返回的 resultStatus（如 "9000"）；传 null 恢复为用户取消。
     */
    public static void setTestResult(String resultStatus) {
        testResultStatus = resultStatus;
    }

    /**
     * 发起支付：返回 resultStatus / result / memo。
     */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        String status = testResultStatus;
        Map<String, String> result = new HashMap<String, String>();
        if (status == null) {
            result.put("resultStatus", RESULT_CANCELLED);
            result.put("result", "");
            result.put("memo", "用户取消");
        } else {
            result.put("resultStatus", status);
            result.put("result", "");
            result.put("memo", "");
        }
        return result;
    }
}
