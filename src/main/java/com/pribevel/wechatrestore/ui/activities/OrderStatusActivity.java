/*
 * Shows an order's number, content and price from the intent, and keeps asking the server for its
 * payment state until the order is paid or closed. queryPayStatus runs on a background thread and,
 * while polling is true, calls itself again after a one-second pause; it posts each state's text
 * to the main thread through handler4. refreshLoadingTip animates the waiting text every 500 ms on
 * the same handler. The polling flag is shared by both loops and by the lifecycle: onResume sets
 * it, while onStop, onDestroy and a final payment state clear it.
 */
package com.pribevel.wechatrestore.ui.activities;

import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.pribevel.wechatrestore.http.RecoverApi;
import com.pribevel.wechatrestore.http.response.DataResponse;
import com.pribevel.wechatrestore.http.response.OrderStatusData;
import com.pribevel.wechatrestore.http.response.PayEnum;
import com.pribevel.wechatrestore.http.response.PayStateEnum;
import com.pribevel.wechatrestore.http.response.VipInfoData;
import com.pribevel.wechatrestore.ui.BaseActivity;
import com.pribevel.wechatrestore.ui.R;
import com.pribevel.wechatrestore.utils.AsyncRunner;
import com.pribevel.wechatrestore.utils.SessionPrefs;
import com.pribevel.wechatrestore.utils.StringUtils;
import com.pribevel.wechatrestore.utils.ToastUtils;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class OrderStatusActivity extends BaseActivity implements View.OnClickListener {
    TextView orderNoText;
    TextView orderContentText;
    TextView orderAmountText;
    TextView orderStatusText;
    TextView loadingText;
    Button closeButton;
    public String orderNo;
    private String vipTypeName;
    private float price;
    private Handler handler4;
    /**
     * An AtomicBoolean because the worker thread reads it while the main thread writes it.
     */
    private AtomicBoolean polling = new AtomicBoolean(true);
    /**
     * Only read and advanced by refreshLoadingTip to choose how many dots to show.
     */
    private AtomicInteger dotCounter = new AtomicInteger(0);

    @Override
    protected int getLayoutId() {
        return R.layout.activity_order_status;
    }

    @Override
    protected void initData() {
        super.initData();
        setToolbarTitle("订单状态")
                .setNavigationIcon(R.drawable.ic_arrow_back_white);

        Intent intent = getIntent();
        if (intent != null) {
            vipTypeName = intent.getStringExtra("ARG_VIP_TYPE_NAME");
            price = intent.getFloatExtra("ARG_VIP_TYPE_PRICE", 0.0f);
            orderNo = intent.getStringExtra("ARG_PAY_ORDER");
        }

        orderNoText = (TextView) findViewById(R.id.tv_order_no);
        orderContentText = (TextView) findViewById(R.id.tv_order_content);
        orderAmountText = (TextView) findViewById(R.id.tv_order_amount);
        orderStatusText = (TextView) findViewById(R.id.tv_order_status);
        loadingText = (TextView) findViewById(R.id.tv_loading_tip);
        closeButton = (Button) findViewById(R.id.btn_close);

        orderNoText.setText(orderNo);
        orderContentText.setText(vipTypeName);
        orderAmountText.setText("￥" + price);
        orderStatusText.setText("支付中");

        closeButton.setOnClickListener(this);

        // Created on the main thread in initData, so its posts run there. Both loops started below
        // rely on it already existing.
        handler4 = new Handler();

        queryPayStatus();
        refreshLoadingTip();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        handler4.removeCallbacksAndMessages(null);
        polling.set(false);
    }

    private void refreshLoadingTip() {
        // getAndIncrement modulo 4 cycles through zero to three dots: counts 0 to 5 give "", ".",
        // "..", "...", "", ".".
        String dots = StringUtils.repeat(".", dotCounter.getAndIncrement() % 4);

        loadingText.setText("正在读取支付宝支付信息，请耐心等候" + dots);

        // Once polling stops, the tip is hidden on the next tick instead of being scheduled again.
        if (polling.get()) {
            handler4.postDelayed(() -> refreshLoadingTip(), 500);
        } else {
            loadingText.setVisibility(View.GONE);
        }
    }

    private void queryPayStatus() {
        AsyncRunner.runInBackground(() -> {
            DataResponse<OrderStatusData> response = RecoverApi.orderStatus(orderNo, PayEnum.ALIPAY);

            if (response.isOk()) {
                OrderStatusData aliPayObject = response.getData();

                // The view update goes through handler4 because this code runs on the background
                // thread.
                handler4.post(() -> {
                    orderStatusText.setText(describePayState(aliPayObject.getPaystate()));
                });

                // Success and close are the final states. Polling stops, and the VIP info is
                // fetched and saved so that screens reading SessionPrefs see the new access.
                if (aliPayObject.getPaystate() == PayStateEnum.PAY_STATE_SUCCESS.getPayStateNo()
                        || aliPayObject.getPaystate() == PayStateEnum.PAY_STATE_CLOSE.getPayStateNo()) {
                    polling.set(false);

                    DataResponse<VipInfoData> vipResponse = RecoverApi.vipInfo();

                    if (vipResponse.isOk()) {
                        SessionPrefs.saveVipInfo(vipResponse.getData());
                    }
                } else {
                    // Any other state retries after one second, but only while polling is true.
                    // Each retry submits a new background task rather than looping in this one.
                    if (polling.get()) {
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }

                        queryPayStatus();
                    }
                }
            } else {
                // A failed response shows its message on the main thread and retries under the
                // same one-second rule.
                handler4.post(() -> ToastUtils.showToast(response.getMessage()));

                if (polling.get()) {
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                    queryPayStatus();
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        polling.set(true);
    }

    @Override
    protected void onStop() {
        super.onStop();

        polling.set(false);
    }

    private String describePayState(int payState) {
        PayStateEnum payStateEnum = PayStateEnum.valueOfStateNo(payState);

        // A state number with no matching enum shows as empty text.
        return payStateEnum == null ? "" : payStateEnum.getPayStateDesc();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_close:
                finish();

                break;
            default:

                break;
        }
    }
}
