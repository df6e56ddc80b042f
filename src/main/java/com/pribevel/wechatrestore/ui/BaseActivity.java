/*
 * Base screen that subclasses fill in through getLayoutId, initData and onMessage. onCreate builds
 * the lifecycle-aware handler, inflates the layout, sets up the toolbar and then calls initData.
 * The lifecycle callbacks keep the handler's state and the analytics session in step. The
 * navigating flag lets only the first of several quick navigation requests start a screen until
 * the next resume. The class also offers dialog, progress, toast and event helpers, and hides the
 * keyboard on a touch outside the focused text field.
 */
package com.pribevel.wechatrestore.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.support.annotation.DrawableRes;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.umeng.analytics.MobclickAgent;
import com.pribevel.wechatrestore.http.ProductTypeEnum;
import com.pribevel.wechatrestore.utils.ActivityLauncher;

import java.util.concurrent.atomic.AtomicBoolean;

import org.greenrobot.eventbus.EventBus;

public abstract class BaseActivity extends AppCompatActivity {

    protected Toolbar toolbar;
    protected TextView toolbarTitle;
    protected ActivitySafeHandler handler;
    /**
     * The first navigation call sets this flag and onResume clears it, so repeated taps before the
     * next screen appears open only one activity.
     */
    protected AtomicBoolean navigating = new AtomicBoolean(false);
    protected MaterialDialog dialog;
    protected MaterialDialog progressDialog;

    /**
     * Layout resource inflated in onCreate; it has to contain views with the ids toolbar and
     * toolbar_title, which initToolbar looks up.
     */
    @LayoutRes
    protected abstract int getLayoutId();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handler = new ActivitySafeHandler(this);

        // The layout must be set before initToolbar finds its views, and initData runs last so
        // subclasses can use the toolbar and the handler.
        setContentView(getLayoutId());
        initToolbar();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Returning to this screen re-enables navigation after an earlier open call.
        navigating.set(false);
        MobclickAgent.onResume(this);
        handler.setResumed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        handler.setPaused();
    }

    @Override
    protected void onStop() {
        super.onStop();
        handler.setStopped();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.setDestroyed();
    }

    protected void initData() {
    }

    public void openActivity(Class<? extends Activity> activity) {
        openActivity(activity, false,null);
    }

    public void openActivity(Class<? extends Activity> activity,Bundle bundle) {
        openActivity(activity, false,bundle);
    }


    public void openActivity(Class<? extends Activity> activity, boolean finishSelf) {
        openActivity(activity,finishSelf,null);
    }

    public void openActivity(Class<? extends Activity> activity, boolean finishSelf,Bundle bundle) {
        // getAndSet makes the check and the claim one atomic step; a second call before onResume
        // finds true and does nothing.
        if (!navigating.getAndSet(true)) {
            Intent intent = new Intent();

            if(bundle != null){
                intent.putExtras(bundle);
            }
            intent.setClass(this, activity);
            this.startActivity(intent);
            // finish runs after startActivity; with finishSelf the navigating flag is never reset,
            // since this screen does not resume again.
            if (finishSelf) {
                finish();
            }
        }
    }

    public void openChatMessages(String talker, boolean finishSelf) {
        if (!navigating.getAndSet(true)) {
            ActivityLauncher.openChatMessages(this,talker);
            if (finishSelf) {
                finish();
            }
        }
    }

    public void openServiceChat(final boolean finishSelf) {
        if (!navigating.getAndSet(true)) {
            // Opens the VIP purchase screen through ActivityLauncher, under the same one-shot
            // navigation guard.
            ActivityLauncher.openVipPurchase(this);
            if (finishSelf) {
                finish();
            }
        }
    }

    public void openProduct(ProductTypeEnum product, final boolean finishSelf) {
        if (!navigating.getAndSet(true)) {
            ActivityLauncher.openBuyVip(this,product);
            if (finishSelf) {
                finish();
            }
        }
    }

    public void showThreeButtonDialog(String title, String content, String positive, MaterialDialog.SingleButtonCallback positiveCallback, String neutral, MaterialDialog.SingleButtonCallback neutralCallback,
                                      String negative, MaterialDialog.SingleButtonCallback negativeCallback, boolean cancelable) {
        // Each call builds and shows a new dialog and overwrites the previous reference without
        // dismissing the old dialog.
        dialog = new MaterialDialog.Builder(this)
                .title(title)
                .content(content)
                .positiveText(positive)
                .neutralText(neutral)
                .negativeText(negative)
                .onPositive(positiveCallback)
                .onNeutral(neutralCallback)
                .onNegative(negativeCallback)
                .canceledOnTouchOutside(true)
                .cancelable(cancelable)
                .show();
    }

    public void showTwoButtonDialog(String title, String content, String positive, MaterialDialog.SingleButtonCallback positiveCallback,
                                    String negative, MaterialDialog.SingleButtonCallback negativeCallback, boolean cancelable) {
        // Passes arguments in the order that showThreeButtonDialog declares, with no neutral button.
        showThreeButtonDialog(title, content, positive, positiveCallback, null, null, negative, negativeCallback, cancelable);
    }

    public void showConfirmDialog(String title, String content, String positive, MaterialDialog.SingleButtonCallback positiveCallback, boolean cancelable) {
        // The dialog gets only a positive button: the neutral and negative texts and callbacks are
        // passed as null.
        showThreeButtonDialog(title, content, positive, positiveCallback, null, null, null, null, cancelable);
    }

    public void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    public void showProgress(String title, String content) {
        // Indeterminate, non-cancelable progress dialog that the user cannot close, so every
        // showProgress needs a matching dismissProgress.
        progressDialog = new MaterialDialog.Builder(this)
                .title(title)
                .content(content)
                .progress(true, 0)
                .cancelable(false)
                .progressIndeterminateStyle(false)
                .show();
    }

    public void showLoading(){
        showProgress("加载中","正在加载数据，请稍后...");
    }

    public void dismissProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * Precondition: call this only while a progress dialog is showing, because progressDialog is
     * used without a null check.
     */
    public void setProgressMessage(String msg) {
        progressDialog.setContent(msg);
    }

    public void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    public void postEvent(Object event) {
        EventBus.getDefault().post(event);
    }

    public void goBack(){
        onBackPressed();
    }

    private void initToolbar(){
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        toolbarTitle = (TextView) findViewById(R.id.toolbar_title);
    }

    public BaseActivity setNavigationIcon(@DrawableRes int resId){
        // A resId of 0 removes the icon; any other id also wires a click on the icon to goBack,
        // which runs onBackPressed.
        if(resId != 0){
            toolbar.setNavigationIcon(resId);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goBack();
                }
            });
        }else{
            toolbar.setNavigationIcon(null);
        }

        return this;
    }

    public BaseActivity setToolbarTitle(String title){
        toolbarTitle.setText(title);
        return this;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Only ACTION_DOWN is checked, so the keyboard closes when a touch starts; the event is
        // always passed on to super afterwards.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isTouchOutsideEditText(v, event)) {
                IBinder token = v.getWindowToken();
                hideKeyboard(token);
            }
        }
        return super.dispatchTouchEvent(event);
    }

    private boolean isTouchOutsideEditText(View v, MotionEvent event) {
        boolean touchOutside = false;
        // Returns false whenever nothing has focus or the focused view is not an EditText, so the
        // keyboard is left alone.
        if (v != null && (v instanceof EditText)) {
            int[] l = {0, 0};
            v.getLocationInWindow(l);
            // Example: a field at window position (100, 200) sized 300 by 50 spans x 100 to 400
            // and y 200 to 250, so a touch at (50, 220) is outside; the comparisons are strict, so
            // a touch exactly on an edge also counts as outside.
            int left = l[0], top = l[1], bottom = top + v.getHeight(), right = left + v.getWidth();
            if (event.getX() > left && event.getX() < right && event.getY() > top && event.getY() < bottom) {
                touchOutside = false;
            } else {
                touchOutside = true;
            }
        }
        return touchOutside;
    }

    private void hideKeyboard(IBinder token) {
        if (token != null) {
            InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            manager.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    public void onMessage(Message msg) {
    }

    public void sendMessage(int what, int arg1, int arg2, Object object) {
        // Message.obtain(handler) takes a pooled message aimed at this activity's
        // ActivitySafeHandler, so sendToTarget queues it there, and onMessage receives it only if
        // the activity is created or resumed when it is handled.
        Message message = Message.obtain(handler);
        message.what = what;
        message.arg1 = arg1;
        message.arg2 = arg2;
        message.obj = object;
        message.sendToTarget();
    }
}
