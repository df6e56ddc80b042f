// Stand-in for the Alipay SDK's PayTask (billing), which no registry serves. It takes no money:
// payV2 answers unpaid, as a user who cancels (resultStatus 6001), unless a test has set another
// answer through setResultForTest.
package com.alipay.sdk.app;

import android.app.Activity;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    /**
     * The answer a test asked for; null means unpaid.
     */
    private static volatile Map<String, String> testResult;

    private final Activity activity;

    public PayTask(Activity activity) {
        this.activity = activity;
    }

    /**
     * For tests only: every later payV2 answers a copy of this map (keys resultStatus, memo,
     * result, as PayResult reads them); null restores the unpaid answer.
     */
    public static void setResultForTest(Map<String, String> result) {
        testResult = result == null ? null : new HashMap<>(result);
    }

    /**
     * Blocks like the SDK; answers {resultStatus, memo, result}. An empty order string fails as
     * the SDK's order error (4000).
     */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<>();
        Map<String, String> preset = testResult;
        if (TextUtils.isEmpty(orderInfo)) {
            result.put("resultStatus", "4000");
            result.put("memo", "订单支付失败");
            result.put("result", "");
        } else if (preset != null) {
            result.putAll(preset);
        } else {
            result.put("resultStatus", "6001");
            result.put("memo", "用户中途取消");
            result.put("result", "");
        }
        return result;
    }
}
