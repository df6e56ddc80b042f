/*
 * Checks two behaviours of BaseActivity. Main2Activity starts at most one screen from taps until
 * it is resumed again. The activity's handler passes messages to onMessage only while the screen
 * is created or resumed. tap clicks a view found by its visible text, started drains the screens
 * the shadow recorded, and Probe logs each msg.what it receives.
 */
package com.pribevel.wechatrestore.ui;

import android.content.Intent;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import com.pribevel.wechatrestore.TestSupport;
import com.pribevel.wechatrestore.ui.activities.ImageListActivity;
import com.pribevel.wechatrestore.ui.activities.RecoverIntroActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

    /** A screen that records the messages its handler hands to onMessage. */
    public static class Probe extends BaseActivity {
        /**
         * The what values in the order they arrived, compared at the end of the handler test.
         */
        final List<Integer> received = new ArrayList<>();

        @Override
        protected int getLayoutId() {
            // Borrows the settings layout so that the screen can be created.
            return R.layout.activity_setting;
        }

        @Override
        public void onMessage(Message msg) {
            received.add(msg.what);
        }
    }

    private static void tap(Main2Activity main, String text) {
        ArrayList<View> found = new ArrayList<>();
        main.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        // Clicks the first view that shows the text; if none does, get(0) throws.
        found.get(0).performClick();
    }

    /** The screens started since the last call. */
    private static List<String> started(Main2Activity main) {
        List<String> names = new ArrayList<>();
        for (Intent next; (next = shadowOf(main).getNextStartedActivity()) != null; ) {
            // An intent without a component is recorded by its action instead.
            names.add(next.getComponent() == null ? next.getAction() : next.getComponent().getClassName());
        }
        return names;
    }

    @Test
    public void opensOneScreenPerTapUntilResumed() {
        TestSupport.phone();
        ActivityController<Main2Activity> controller = Robolectric.buildActivity(Main2Activity.class).setup();
        Main2Activity main = controller.get();
        // Drains what setup started, so the next call sees only what the taps start.
        started(main);

        tap(main, "恢复聊天记录");
        tap(main, "恢复聊天记录");
        tap(main, "开通会员");
        // The repeated tap and the tap on a different button start nothing; only the first tap
        // opens a screen.
        assertEquals(Arrays.asList(RecoverIntroActivity.class.getName()), started(main));

        // Pausing and resuming allows taps to open screens again.
        controller.pause().resume();
        tap(main, "恢复图片");
        assertEquals(Arrays.asList(ImageListActivity.class.getName()), started(main));
    }

    @Test
    public void handlerDeliversWhileCreatedOrResumedAndDropsOtherwise() {
        ActivityController<Probe> controller = Robolectric.buildActivity(Probe.class).create();
        Probe probe = controller.get();
        // Sent after create but before start, and still delivered.
        probe.sendMessage(1, 0, 0, null);
        controller.start().resume();
        probe.sendMessage(2, 0, 0, null);
        // Runs the main looper's queue now, so delivery or dropping happens at this point.
        idle();
        // 3 arrives while paused and is dropped, not held for the next resume
        controller.pause();
        probe.sendMessage(3, 0, 0, null);
        idle();
        controller.resume();
        probe.sendMessage(4, 0, 0, null);
        idle();
        // 5 is sent while resumed but arrives after the pause
        probe.sendMessage(5, 0, 0, null);
        controller.pause();
        // Message 5 was queued while resumed but is handled after the pause, and it is dropped.
        // The state at handling time decides, not the state at sending time.
        idle();
        controller.stop();
        probe.sendMessage(6, 0, 0, null);
        idle();
        controller.destroy();
        probe.sendMessage(7, 0, 0, null);
        idle();
        // Only 1 (created) and 2 and 4 (resumed) arrive; 3, 5, 6 and 7 are dropped.
        assertEquals(Arrays.asList(1, 2, 4), probe.received);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
