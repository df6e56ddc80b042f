/*
 * Shows the products of one product type, lets the user pick one and enter a contact, and pays for
 * it through the Alipay SDK. initData builds the views, creates the handler and reads the product
 * type from the intent. Each onResume then fetches the product list and the recovery history in
 * the background, and every result that touches a view is posted back through the handler. The
 * 9000 status and any code other than 6001 and 6002 open the order status screen and close this
 * one. Those two codes show a toast and refresh the stored VIP info after a second.
 */
package com.pribevel.wechatrestore.ui.activities;

import android.arch.lifecycle.Lifecycle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.pribevel.wechatrestore.http.ProductTypeEnum;
import com.pribevel.wechatrestore.http.RecoverApi;
import com.pribevel.wechatrestore.http.response.DataResponse;
import com.pribevel.wechatrestore.http.response.PayData;
import com.pribevel.wechatrestore.http.response.PayEnum;
import com.pribevel.wechatrestore.http.response.PayResult;
import com.pribevel.wechatrestore.http.response.ProductData;
import com.pribevel.wechatrestore.http.response.RecoverHistoryData;
import com.pribevel.wechatrestore.http.response.VipInfoData;
import com.pribevel.wechatrestore.ui.BaseActivity;
import com.pribevel.wechatrestore.ui.R;
import com.pribevel.wechatrestore.ui.WxRApplication;
import com.pribevel.wechatrestore.ui.adapters.VipListAdapter;
import com.pribevel.wechatrestore.utils.ActivityLauncher;
import com.pribevel.wechatrestore.utils.AppMetaUtils;
import com.pribevel.wechatrestore.utils.AsyncRunner;
import com.pribevel.wechatrestore.utils.SessionPrefs;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class BuyVipActivity extends BaseActivity {

    private EditText contactPhoneEdit;
    private TextView payButton;
    private RecyclerView vipListView;

    private TextView priceText;
    private VipListAdapter vipListAdapter;
    private TextView noticeText;
    /**
     * Created in initData on the main thread. Background tasks post their view updates through it,
     * and its queued callbacks, including the notice loop, are dropped on pause, stop and destroy.
     */
    private Handler handler;
    private List<RecoverHistoryData> recoverHistoryList = new ArrayList<>();
    /**
     * Counts the notices shown and is never reset, so after a resume the loop goes on from where
     * it stopped, wrapped by the list size.
     */
    private int noticeIndex = 0;
    /**
     * Stays UNKOWN until initData reads the "producttypeno" extra; the product list request sends
     * whatever value is held here.
     */
    private int productTypeNo = ProductTypeEnum.UNKOWN.getTypeno();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_buy_vip;
    }

    @Override
    protected void initData() {
        super.initData();
        // Must exist before onResume, because loadVipList and loadRecoverHistory post their
        // results through it.
        handler = new Handler();
        setToolbarTitle("订单支付").setNavigationIcon(R.drawable.ic_arrow_back_white);

        contactPhoneEdit = (EditText) findViewById(R.id.etContactPhone);
        payButton = (TextView) findViewById(R.id.tvbtnPay);
        vipListView = (RecyclerView) findViewById(R.id.rvVipList);
        priceText = (TextView) findViewById(R.id.tvPrice);
        noticeText = (TextView) findViewById(R.id.tvNotice);
        vipListAdapter = new VipListAdapter();
        // Keeps the price label in step with a tapped product; loadVipList sets the label directly
        // for the first product.
        vipListAdapter.setOnProductSelectListener(new VipListAdapter.OnProductSelectListener() {
            @Override
            public void onProductSelected(ProductData product) {
                priceText.setText("￥" + product.getCurrentprice());
            }
        });
        vipListView.setLayoutManager(new LinearLayoutManager(this));
        vipListView.setAdapter(vipListAdapter);

        // The spinner stays until loadVipList's posted result calls dismissProgress, whether the
        // request succeeded or not.
        showLoading();

        payButton.setOnClickListener(v -> {
            startPay();
        });

        // Without the extra, the type stays UNKOWN and the screen is closed.
        productTypeNo = getIntent().getIntExtra("producttypeno", ProductTypeEnum.UNKOWN.getTypeno());
        if (productTypeNo == ProductTypeEnum.UNKOWN.getTypeno()) {
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so returning here refetches the products, selects the first one
        // again and restarts the notice loop.
        loadVipList();
        loadRecoverHistory();
    }

    @Override
    protected void onPause() {
        super.onPause();
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onStop() {
        super.onStop();
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
    }

    public void loadVipList() {
        AsyncRunner.runInBackground(() -> {
            // Blocking network call, kept off the main thread; it sends productTypeNo as the field
            // holds it when the task runs.
            DataResponse<List<ProductData>> resp = RecoverApi.productList(productTypeNo);
            handler.post(() -> {
                if (resp.isOk()) {
                    vipListAdapter.setProducts(resp.getData());
                    // An empty list leaves no selection and the price unchanged, so startPay stops
                    // at its no-product check.
                    if (resp.getData().size() > 0) {
                        vipListAdapter.selectProduct(0);
                        priceText.setText("￥" + resp.getData().get(0).getCurrentprice());
                    }
                } else {
                    showToast(resp.getMessage());
                }
                dismissProgress();
            });
        });
    }

    public void startPay() {
        // Both checks run on the main thread before any order is requested; an empty or
        // whitespace-only contact stops here.
        String contactPhone = contactPhoneEdit.getText().toString().trim();
        if (TextUtils.isEmpty(contactPhone)) {
            showToast("请填写联系方式。");
            return;
        }
        ProductData product = vipListAdapter.getSelectedProduct();
        if (product == null) {
            showToast("请您选择其中一项进行支付.");
            return;
        }
        showOrderLoading();
        AsyncRunner.runInBackground(() -> {
            // Creates the order on the server from the chosen SKU, the contact, the payment type
            // and a text saying which apps are installed. The response carries the order number
            // and the signed order string that is handed to the SDK.
            DataResponse<PayData> resp = RecoverApi.pay(product.getProductSku(), contactPhone, PayEnum.ALIPAY, buildPayStatus());
            // Posted to the main thread, so the progress dialog closes whatever the outcome.
            hideLoading();
            if (!resp.isOk()) {
                handler.post(() -> showToast(resp.getMessage()));
                return;
            }
            String orderNo = resp.getData().getPayorderno();
            String sign = resp.getData().getPayorder();
            PayTask alipay = new PayTask(this);
            // payV2 blocks until the payment flow ends, which is why it runs on this background
            // thread; true asks the SDK to show its own loading UI.
            Map<String, String> result = alipay.payV2(sign, true);

            PayResult payResult = new PayResult(result);
            payResult.getResult();
            String resultStatus = payResult.getResultStatus();
            // 判断resultStatus 为9000则代表支付成功
            if (TextUtils.equals(resultStatus, "9000")) {
                // Only the first caller to flip navigating opens the order status screen,
                // so a repeated result cannot open it twice.
                if (!navigating.getAndSet(true)) {
                    handler.post(() -> {
                        ActivityLauncher.openOrderStatus(WxRApplication.getInstance(), product.getName(), product.getCurrentprice(), orderNo);
                        finish();
                    });
                }
            } else {
                // 判断resultStatus 为非“9000”则代表可能支付失败
                if (TextUtils.equals(resultStatus, "6001")) {
                    // Only 6001 and 6002 take the failure path; every other status also opens the
                    // order status screen with the order number.
                    showPayFailure("", "用户取消");
                } else if (TextUtils.equals(resultStatus, "6002")) {
                    showPayFailure("", "网络错误");
                } else {
                    if (!navigating.getAndSet(true)) {
                        handler.post(() -> {
                            ActivityLauncher.openOrderStatus(WxRApplication.getInstance(), product.getName(), product.getCurrentprice(), orderNo);
                            finish();
                        });
                    }
                }
            }
        });
    }

    public void showOrderLoading() {
        showProgress("", getResources().getString(R.string.tip_getting_order_info));
    }

    public void hideLoading() {
        handler.post(() -> dismissProgress());
    }

    public void showPayFailure(String title, String tip) {
        // Waits a second in the background, then fetches the VIP info so the saved membership
        // follows the server. The toast is posted without waiting.
        AsyncRunner.runInBackground(() -> {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            refreshVipInfo();
        });
        handler.post(() -> {
            dismissProgress();
            showToast(tip);
        });
    }

    /**
     * Blocking call, made here only from background threads; a failed request leaves the saved VIP
     * info as it was.
     */
    public void refreshVipInfo() {
        //获取最新会员信息
        DataResponse<VipInfoData> vipInfoResp = RecoverApi.vipInfo();
        if (vipInfoResp.isOk()) {
            SessionPrefs.saveVipInfo(vipInfoResp.getData());
        }
    }

    /**
     * Builds a two-part text from whether each of two package names is installed; with both
     * present it gives "有 支付宝；有 微信。".
     */
    private String buildPayStatus() {
        StringBuffer sb = new StringBuffer();
        if (AppMetaUtils.isAppInstalled("com.eg.android.AlipayGphone")) {
            sb.append("有 支付宝；");
        } else {
            sb.append("无 支付宝；");
        }
        if (AppMetaUtils.isAppInstalled("com.tencent.mm")) {
            sb.append("有 微信。");
        } else {
            sb.append("无 微信。");
        }
        return sb.toString();
    }

    public void loadRecoverHistory() {
        AsyncRunner.runInBackground(() -> {
            DataResponse<List<RecoverHistoryData>> resp = RecoverApi.recoverHistory();
            if (resp.isOk()) {
                // Replaced only on success; a failed request keeps the previous list and starts no
                // notice loop. Nor does an answer that arrives while the screen is not in front:
                // the next resume loads again.
                recoverHistoryList = resp.getData();
                handler.post(() -> {
                    if (getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
                        showNextRecoverHistory();
                    }
                });
            }
        });
    }

    public void showNextRecoverHistory() {
        // An empty list ends the loop without scheduling another call.
        if (recoverHistoryList.size() == 0) {
            return;
        }
        // With 3 entries and noticeIndex 4, entry 1 is shown.
        int index = noticeIndex % recoverHistoryList.size();
        RecoverHistoryData hisData = recoverHistoryList.get(index);
        // Shows the elapsed time in its largest whole unit: 90 minutes gives diffDay 0 and
        // diffHour 1, so "1小时前". Under a minute, or a time in the future, makes every value zero
        // or negative and falls to the fixed one-minute text.
        long diff = System.currentTimeMillis() - hisData.getTime();
        long diffDay = diff / (1000L * 60 * 60 * 24);
        long diffHour = diff / (1000L * 60 * 60);
        long diffMinute = diff / (1000L * 60);
        String diffStr;
        if (diffDay > 0) {
            diffStr = diffDay + "天前";
        } else if (diffHour > 0) {
            diffStr = diffHour + "小时前";
        } else if (diffMinute > 0) {
            diffStr = diffMinute + "分钟前";
        } else {
            diffStr = "1分钟前";
        }

        noticeText.setText(hisData.getContactPhone()
                + "  " + hisData.getRecoverDesc()
                + "  " + diffStr
        );

        noticeIndex++;
        // Reschedules itself every five seconds; the chain stops only when the handler's callbacks
        // are removed in onPause, onStop or onDestroy.
        handler.postDelayed(() -> {
            showNextRecoverHistory();
        }, 5000L);
    }
}
