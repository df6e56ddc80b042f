/*
 * Static helpers that build explicit Intents for the app's screens, attach the extras each target
 * reads, and start them from the given Context. The extra key strings are the only link to the
 * receiving activities, so a key renamed here must also be renamed where it is read. The purchase
 * helpers differ only in the product type number they pass. showVipDialog offers a route into
 * openVipPurchase.
 */
package com.pribevel.wechatrestore.utils;

import android.content.Context;
import android.content.Intent;

import com.afollestad.materialdialogs.MaterialDialog;
import com.pribevel.wechatrestore.http.ProductTypeEnum;
import com.pribevel.wechatrestore.ui.Main2Activity;
import com.pribevel.wechatrestore.ui.activities.BuyVipActivity;
import com.pribevel.wechatrestore.ui.activities.ChatMessageActivity;
import com.pribevel.wechatrestore.ui.activities.ContactInfoActivity;
import com.pribevel.wechatrestore.ui.activities.DoScanActivity;
import com.pribevel.wechatrestore.ui.activities.FileViewActivity;
import com.pribevel.wechatrestore.ui.activities.ImageViewActivity;
import com.pribevel.wechatrestore.ui.activities.OrderStatusActivity;
import com.pribevel.wechatrestore.ui.activities.RecoveredImageActivity;
import com.pribevel.wechatrestore.ui.activities.RecoveredVideoActivity;
import com.pribevel.wechatrestore.ui.activities.VideoViewActivity;
import com.pribevel.wechatrestore.ui.activities.WebViewActivity;
import com.pribevel.wechatrestore.ui.activities.WxUserListActivity;

public class ActivityLauncher {

    /**
     * 打开浏览页
     */
    public static void openWebView(Context context, String title, String url){
        Intent intent = new Intent();
        intent.setClass(context, WebViewActivity.class);
        // openWebView and openBackupHelp send the same title and url extras to WebViewActivity, so
        // they open the same screen.
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }

    public static void openBackupHelp(Context context, String title, String url){
        Intent intent = new Intent();
        intent.setClass(context, WebViewActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }

    public static void openUserList(Context context){
        Intent intent = new Intent();
        intent.setClass(context, WxUserListActivity.class);
        context.startActivity(intent);
    }

    /**
     * 打开聊天记录
     */
    public static void openChatMessages(Context context, String talker){
        Intent intent = new Intent();
        intent.setClass(context, ChatMessageActivity.class);
        intent.putExtra("talker", talker);
        context.startActivity(intent);
    }

    /**
     * 打开人脉信息
     */
    public static void openContactInfo(Context context, String userName){
        Intent intent = new Intent();
        intent.setClass(context, ContactInfoActivity.class);
        intent.putExtra("username", userName);

        context.startActivity(intent);
    }

    /**
     * 打开图片
     */
    public static void openImageView(Context context, String imgpath, boolean isRecovered){
        Intent intent = new Intent();
        intent.setClass(context, ImageViewActivity.class);
        intent.putExtra("imgpath", imgpath);
        // The key is isRecoverd exactly as written. openImageView and openVideoView both use it,
        // so readers must use the same spelling.
        intent.putExtra("isRecoverd", isRecovered);

        context.startActivity(intent);
    }

    /**
     * 打开视频
     */
    public static void openVideoView(Context context, String filePath, boolean isRecovered){
        Intent intent = new Intent();
        intent.setClass(context, VideoViewActivity.class);
        // filepath is the same key that openFileView uses for FileViewActivity.
        intent.putExtra("filepath", filePath);
        intent.putExtra("isRecoverd", isRecovered);

        context.startActivity(intent);
    }

    /**
     * 打开恢复图片
     */
    public static void openRecoveredImages(Context context){
        Intent intent = new Intent();
        intent.setClass(context, RecoveredImageActivity.class);

        context.startActivity(intent);
    }

    /**
     * 打开恢复视频
     */
    public static void openRecoveredVideos(Context context){
        Intent intent = new Intent();
        intent.setClass(context, RecoveredVideoActivity.class);

        context.startActivity(intent);
    }


    /**
     * 打开咨询类型的购买页
     */
    public static void openBuyVipDefault(Context context){
        Intent intent = new Intent();
        // Unlike openVipPurchase, this default opens the purchase page with the TYPE_ZIXUN product
        // type number.
        intent.putExtra("producttypeno", ProductTypeEnum.TYPE_ZIXUN.getTypeno());
        intent.setClass(context, BuyVipActivity.class);

        context.startActivity(intent);
    }

    public static void openBuyVip(Context context, ProductTypeEnum productType){
        Intent intent = new Intent();
        // productType must be non-null, since getTypeno is called on it before the Intent is sent.
        intent.putExtra("producttypeno", productType.getTypeno());
        intent.setClass(context, BuyVipActivity.class);

        context.startActivity(intent);
    }


    /**
     * 打开会员购买页
     */
    public static void openVipPurchase(Context context){
        Intent intent = new Intent();
        intent.putExtra("producttypeno", ProductTypeEnum.TYPE_VIP.getTypeno());
        intent.setClass(context, BuyVipActivity.class);

        context.startActivity(intent);
    }

    /**
     * 打开扫描页
     */
    public static void openDoScan(Context context, String bakFilePath){
        //打开扫描窗口
        Intent intent = new Intent();
        // The key is bakfilePath in exactly this case.
        intent.putExtra("bakfilePath", bakFilePath);
        intent.setClass(context, DoScanActivity.class);
        context.startActivity(intent);
    }

    public static void openMainActivity(Context context){
        Intent intent = new Intent();
        intent.setClass(context, Main2Activity.class);
        // FLAG_ACTIVITY_NEW_TASK lets these main-screen launches start from a non-Activity Context
        // such as the application. openMainActivity and openMain2Activity build identical Intents.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void openMain2Activity(Context context){
        Intent intent = new Intent();
        intent.setClass(context, Main2Activity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        context.startActivity(intent);
    }


    public static void openOrderStatus(Context context, String vipTypeName, float vipTypePrice, String payOrder){
        Intent intent = new Intent();
        // NEW_TASK is set here too, so the order status screen can start from a non-Activity
        // Context. The price is stored as a float extra, so the reader must use the float getter.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("ARG_VIP_TYPE_NAME", vipTypeName);
        intent.putExtra("ARG_VIP_TYPE_PRICE", vipTypePrice);
        intent.putExtra("ARG_PAY_ORDER", payOrder);

        intent.setClass(context, OrderStatusActivity.class);
        context.startActivity(intent);
    }

    /**
     * 打开文件
     */
    public static void openFileView(Context context, String filePath){
        Intent intent = new Intent();
        intent.putExtra("filepath", filePath);
        intent.setClass(context, FileViewActivity.class);

        context.startActivity(intent);
    }


    public static void showVipDialog(Context context, String title, String content){
        // The positive button goes to openVipPurchase, and the negative button only dismisses the
        // dialog.
        new MaterialDialog.Builder(context)
                .title(title)
                .content(content)
                .positiveText("购买会员")
                .negativeText("先看看再说")
                .onPositive((dialog, which) -> ActivityLauncher.openVipPurchase(context))
                .onNegative((dialog, which) -> dialog.dismiss())
                .canceledOnTouchOutside(true)
                .cancelable(false)
                .show();
    }


    public static void showVipPrompt(Context context){
        // Shorthand for showVipDialog with a fixed title and message.
        showVipDialog(context, "温馨提示", "购买会员后才能进行操作");
    }
}
