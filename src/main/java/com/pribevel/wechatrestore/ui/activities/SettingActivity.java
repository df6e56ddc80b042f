/*
 * Shows the device-derived user ID, the app name and version, membership details, a support
 * contact and a QR code of the app link, then refreshes the login on a background thread. initData
 * first draws the QR code from the login cached in SessionPrefs, so something appears before the
 * network answers. The background login saves a successful result and posts a success or failure
 * event. The EventBus subscribers then update the views on the main thread while the screen is
 * registered, from initData until onDestroy.
 */
package com.pribevel.wechatrestore.ui.activities;

import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.pribevel.wechatrestore.http.RecoverApi;
import com.pribevel.wechatrestore.http.response.DataResponse;
import com.pribevel.wechatrestore.http.response.LoginData;
import com.pribevel.wechatrestore.http.response.VipInfoData;
import com.pribevel.wechatrestore.ui.BaseActivity;
import com.pribevel.wechatrestore.ui.R;
import com.pribevel.wechatrestore.utils.AppMetaUtils;
import com.pribevel.wechatrestore.utils.AsyncRunner;
import com.pribevel.wechatrestore.utils.DeviceIdUtils;
import com.pribevel.wechatrestore.utils.DensityUtils;
import com.pribevel.wechatrestore.utils.QrCodeUtils;
import com.pribevel.wechatrestore.utils.SessionPrefs;
import com.pribevel.wechatrestore.utils.ToastUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SettingActivity extends BaseActivity {
    private TextView usernameText, vipNameText, appNameText, kefuText;
    private ImageView qrCodeImage;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_setting;
    }

    @Override
    protected void initData() {
        super.initData();
        // Registration happens before the background login starts, so the result event has a
        // subscriber when it is posted.
        EventBus.getDefault().register(this);
        setToolbarTitle("设置").setNavigationIcon(R.drawable.ic_arrow_back_white);
        usernameText = (TextView) findViewById(R.id.tvUsername);
        vipNameText = (TextView) findViewById(R.id.tvVipname);
        appNameText = (TextView) findViewById(R.id.tvAppname);
        kefuText = (TextView) findViewById(R.id.tvKefuqq);
        qrCodeImage = (ImageView) findViewById(R.id.ivQrcode);
        // The same hash is shown as the ID and sent as the login user ID. The MD5 device ID below
        // is the second login argument and is saved with the login data.
        final String userId = DeviceIdUtils.getDeviceIdHash();
        usernameText.setText("ID:" + userId);
        appNameText.setText(AppMetaUtils.getAppName() + "  V" + AppMetaUtils.getPackageInfo().versionName);
        final LoginData data = SessionPrefs.loadLogin();

        if (data != null) {
            // Both sides are 150 dp converted to pixels, so the square QR bitmap scales with
            // screen density.
            final int size = DensityUtils.dpToPx(this, 150);
            qrCodeImage.setImageBitmap(QrCodeUtils.createQrCode(data.getAppUrl(), size, size));
        }
        final String deviceId = DeviceIdUtils.getMd5DeviceId();
        // The network call runs off the main thread, and its result comes back only as events, so
        // views are changed only in the subscribers.
        AsyncRunner.runInBackground(() ->{
            final DataResponse<LoginData> response = RecoverApi.login(userId, deviceId);
            if (response.isOk()) {
                SessionPrefs.saveLogin(response.getData(), deviceId);
                postEvent(new LoginSuccessEvent(response.getData()));
            } else {
                postEvent(new LoginFailedEvent(response.getMessage()));
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginSuccess(LoginSuccessEvent event) {
        // Update UI
        final VipInfoData vipInfo = event.data.getVipinfo();
        String vipname = vipInfo.getVipname();
        if (vipInfo.getVip() && !TextUtils.isEmpty(vipInfo.getEndtime())) {
            vipname += "    有效期：" + vipInfo.getEndtime();
        }
        if (vipInfo.isCanRecoverImage()) {
            vipname += "[图片恢复服务]";
        }
        if (vipInfo.isCanRecoverVideo()) {
            vipname += "[视频恢复服务]";
        }
        vipNameText.setText(vipname);
        kefuText.setText("QQ客服: " + event.data.getKefuqq());
        if (event.data != null) {
            final int size = DensityUtils.dpToPx(this, 150);
            qrCodeImage.setImageBitmap(QrCodeUtils.createQrCode(event.data.getAppUrl(), size, size));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginFailed(LoginFailedEvent event) {
        ToastUtils.showToast(event.message);
        // On failure, the membership name from the last saved login is shown if one exists, so the
        // previous state stays visible.
        final LoginData data = SessionPrefs.loadLogin();
        if (data != null) {
            vipNameText.setText(data.getVipinfo().getVipname());
        }
    }

    /**
     * Carries the login data from the background thread to the main-thread subscriber.
     */
    public class LoginSuccessEvent {

        public final LoginData data;

        public LoginSuccessEvent(LoginData data) {
            this.data = data;
        }
    }

    /**
     * Carries the server's failure message to the main-thread subscriber, which shows it as a
     * toast.
     */
    public class LoginFailedEvent {

        public final String message;

        public LoginFailedEvent(String message) {
            this.message = message;
        }
    }
}
