/*
 * Drives the purchase screen from the home screen's buttons. tapOnHome builds Main2Activity,
 * drains what it started, clicks a button and confirms any MaterialDialog, then returns the intent
 * that follows. open builds BuyVipActivity from that intent, waits for the products to load and
 * lays out the list so that its rows exist. The tests cover prices and the contact check ending
 * unpaid, a failed order request while offline, and the consultation products reached from both
 * the home screen and the intro menu.
 */
package com.pribevel.wechatrestore.ui.activities;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.pribevel.wechatrestore.TestSupport;
import com.pribevel.wechatrestore.http.ProductTypeEnum;
import com.pribevel.wechatrestore.ui.Main2Activity;
import com.pribevel.wechatrestore.ui.R;
import com.pribevel.wechatrestore.utils.SessionPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BuyVipActivityTest {

    /**
     * Taps the home screen's button with that text (and a dialog's positive button, if one opens)
     * and answers the intent it starts.
     */
    private static Intent tapOnHome(String button) {
        TestSupport.phone();
        Main2Activity main = Robolectric.buildActivity(Main2Activity.class).setup().get();
        // Empties the queue so that the intent returned below is the one the tap started.
        while (shadowOf(main).getNextStartedActivity() != null) {
            // the permission request the home screen starts
        }
        ArrayList<View> found = new ArrayList<>();
        main.getWindow().getDecorView().findViewsWithText(found, button, View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
        // Some buttons first ask for confirmation in a dialog; its positive button continues the
        // flow.
        if (ShadowDialog.getLatestDialog() instanceof MaterialDialog) {
            ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        }
        // null if nothing was started.
        return shadowOf(main).getNextStartedActivity();
    }

    /** Builds the screen from the intent and waits until the product rows are laid out. */
    private static BuyVipActivity open(Intent intent, int products) {
        BuyVipActivity screen = Robolectric.buildActivity(BuyVipActivity.class, intent).setup().get();
        RecyclerView list = screen.findViewById(R.id.rvVipList);
        // Products load asynchronously; the adapter must reach exactly the expected count.
        TestSupport.waitFor(() -> list.getAdapter().getItemCount() == products);
        // RecyclerView creates row views only after measure and layout; without them getChildCount
        // is 0 and names returns an empty list.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return screen;
    }

    private static List<String> names(BuyVipActivity screen) {
        RecyclerView list = screen.findViewById(R.id.rvVipList);
        List<String> names = new ArrayList<>();
        // Reads only the rows that are laid out, which is why open lays out a tall enough area.
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.tv_vip_type_name)).getText().toString());
        }
        return names;
    }

    private static String text(BuyVipActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void listsTheTypesProductsChecksTheContactAndEndsUnpaid() {
        BuyVipActivity screen = open(tapOnHome("开通会员"), 2);
        assertEquals(Arrays.asList("月度会员", "年度会员"), names(screen));
        // The price starts at the first product's and follows the row that was clicked.
        assertEquals("￥38.0", text(screen, R.id.tvPrice));
        RecyclerView list = screen.findViewById(R.id.rvVipList);
        list.getChildAt(1).findViewById(R.id.ll_vip_item_container).performClick();
        assertEquals("￥98.0", text(screen, R.id.tvPrice));

        screen.findViewById(R.id.tvbtnPay).performClick();
        // Paying without a contact only toasts; no order is placed.
        assertEquals("请填写联系方式。", ShadowToast.getTextOfLatestToast());

        ((EditText) screen.findViewById(R.id.etContactPhone)).setText(" 13900001111 ");
        // The contact with spaces around it passes the check, and the flow runs on to its
        // unpaid-end toast.
        screen.findViewById(R.id.tvbtnPay).performClick();
        TestSupport.waitFor(() -> "用户取消".equals(ShadowToast.getTextOfLatestToast()));
        // An unpaid end leaves the screen open.
        assertFalse(screen.isFinishing());
        // an unpaid end fetches the rights again; wait for it, so it writes into no later test
        TestSupport.waitFor(() -> SessionPrefs.loadVipInfo() != null);
    }

    @Test
    public void aFailedOrderRequestClosesTheOrderDialogAndToastsTheServersMessage() throws Exception {
        BuyVipActivity screen = open(tapOnHome("开通会员"), 2);
        ((EditText) screen.findViewById(R.id.etContactPhone)).setText("13900001111");
        // With the network off, the order request fails and its message is toasted.
        TestSupport.offline(() -> {
            screen.findViewById(R.id.tvbtnPay).performClick();
            TestSupport.waitFor(() -> "网络错误".equals(ShadowToast.getTextOfLatestToast()));
        });
        // The order dialog is closed, no screen is started and the purchase screen stays open.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertFalse(screen.isFinishing());
    }

    @Test
    public void paidConsultationLeadsToTheConsultationProducts() {
        Intent buy = tapOnHome("付费咨询");
        // The intent carries TYPE_ZIXUN's number; the 0 default would show up if the extra were
        // missing.
        assertEquals(ProductTypeEnum.TYPE_ZIXUN.getTypeno(), buy.getIntExtra("producttypeno", 0));
        assertEquals(Arrays.asList("单次咨询"), names(open(buy, 1)));

        RecoverIntroActivity intro = Robolectric.buildActivity(RecoverIntroActivity.class).setup().get();
        // The intro screen's menu item leads to the same product type.
        shadowOf(intro).clickMenuItem(R.id.menu_payzixun);
        Intent fromMenu = shadowOf(intro).getNextStartedActivity();
        assertEquals(ProductTypeEnum.TYPE_ZIXUN.getTypeno(), fromMenu.getIntExtra("producttypeno", 0));
    }
}
