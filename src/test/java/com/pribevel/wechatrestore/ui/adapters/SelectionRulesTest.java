/*
 * Runs the same selection rules against ImageListAdapter and VideoListAdapter. A tap toggles a row
 * and reports on/off, position, file and selected count to the listener. Select all and clear
 * change every row's check icon and frame but tell no listener. With the preview flag, a tap opens
 * the image or video viewer marked as recovered. In selecting mode a long press opens the viewer
 * too, and neither gesture selects anything. Each adapter sits in a plain RecyclerView in a bare
 * Activity, and the rows are laid out by hand before they are read.
 */
package com.pribevel.wechatrestore.ui.adapters;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.pribevel.wechatrestore.ui.R;
import com.pribevel.wechatrestore.ui.activities.ImageViewActivity;
import com.pribevel.wechatrestore.ui.activities.VideoViewActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.function.Supplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SelectionRulesTest {

    /**
     * Gives three empty files, a.jpg, b.jpg and c.jpg; only their names and paths are checked.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private Activity host;
    private List<File> files;
    /**
     * Listener calls recorded as "on pos name count", for example "true 2 c.jpg 2". JUnit makes a
     * new test instance per test, so each test starts with an empty list.
     */
    private final List<String> calls = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        host = Robolectric.buildActivity(Activity.class).setup().get();
        files = Arrays.asList(tmp.newFile("a.jpg"), tmp.newFile("b.jpg"), tmp.newFile("c.jpg"));
    }

    @Test
    public void imageGridTapsToggleAndSelectAllOrClearCoversEveryRow() {
        // The false argument builds the selecting grid; the preview test passes true.
        ImageListAdapter adapter = new ImageListAdapter(false)
                .setOnSelectListener((on, pos, file, count) -> calls.add(on + " " + pos + " " + file.getName() + " " + count));
        adapter.addFiles(files);
        assertSelectionRules(grid(adapter), adapter::selectAll, adapter::clearSelection, adapter::getSelectedFiles);
    }

    @Test
    public void videoGridTapsToggleAndSelectAllOrClearCoversEveryRow() {
        VideoListAdapter adapter = new VideoListAdapter(false)
                .setOnSelectListener((on, pos, file, count) -> calls.add(on + " " + pos + " " + file.getName() + " " + count));
        files.forEach(adapter::addFile);
        assertSelectionRules(grid(adapter), adapter::selectAll, adapter::clearSelection, adapter::getSelectedFiles);
    }

    @Test
    public void previewGridsOpenTheViewersAsRecoveredInsteadOfSelecting() {
        ImageListAdapter images = new ImageListAdapter(true);
        images.addFiles(files);
        // rows lays the grid out first, so row 1 exists as a child before it is clicked.
        rows(grid(images)).get(1).performClick();
        Intent image = shadowOf(host).getNextStartedActivity();
        assertEquals(ImageViewActivity.class.getName(), image.getComponent().getClassName());
        assertEquals(files.get(1).getAbsolutePath(), image.getStringExtra("imgpath"));
        assertTrue(image.getBooleanExtra("isRecoverd", false));
        assertTrue(images.getSelectedFiles().isEmpty());

        VideoListAdapter videos = new VideoListAdapter(true);
        files.forEach(videos::addFile);
        rows(grid(videos)).get(2).performClick();
        Intent video = shadowOf(host).getNextStartedActivity();
        assertEquals(VideoViewActivity.class.getName(), video.getComponent().getClassName());
        assertEquals(files.get(2).getAbsolutePath(), video.getStringExtra("filepath"));
        assertTrue(video.getBooleanExtra("isRecoverd", false));
        assertTrue(videos.getSelectedFiles().isEmpty());
        // Each click started exactly one activity, and nothing more is queued.
        assertNull(shadowOf(host).getNextStartedActivity());
    }

    @Test
    public void aLongPressInSelectionModeOpensTheViewerAndSelectsNothing() {
        ImageListAdapter images = new ImageListAdapter(false);
        images.addFiles(files);
        longPress(rows(grid(images)).get(0));
        assertEquals(ImageViewActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
        assertTrue(images.getSelectedFiles().isEmpty());

        VideoListAdapter videos = new VideoListAdapter(false);
        files.forEach(videos::addFile);
        longPress(rows(grid(videos)).get(0));
        assertEquals(VideoViewActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
        assertTrue(videos.getSelectedFiles().isEmpty());
    }

    /** A finger held on the row past the long-press timeout, then lifted. */
    private static void longPress(View row) {
        // The down event starts the long-press timer. Idling 100 ms past the timeout lets it fire,
        // and the up event then only ends the gesture, with no tap.
        long down = SystemClock.uptimeMillis();
        row.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
        row.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void assertSelectionRules(RecyclerView grid, Runnable selectAll, Runnable clear,
                                      Supplier<Collection<File>> selected) {
        // Tap a, tap c, tap a again: the count goes 1, 2, 1, so the third call reports a off with
        // one left, and only c stays selected.
        rows(grid).get(0).performClick();
        rows(grid).get(2).performClick();
        rows(grid).get(0).performClick();
        assertEquals(Arrays.asList("true 0 a.jpg 1", "true 2 c.jpg 2", "false 0 a.jpg 1"), calls);
        assertEquals(Arrays.asList(files.get(2)), new ArrayList<>(selected.get()));
        assertChecked(grid, false, false, true);

        // Select all tells no listener, and a tap on a row then takes that row out.
        selectAll.run();
        // Compared as sets, so the order of the selected files is not checked.
        assertEquals(new HashSet<>(files), new HashSet<>(selected.get()));
        assertChecked(grid, true, true, true);
        // Still only the three tap calls, since select all reported nothing.
        assertEquals(3, calls.size());
        rows(grid).get(1).performClick();
        // Tapping b after select all takes it out: three selected minus one gives a count of 2.
        assertEquals("false 1 b.jpg 2", calls.get(3));
        assertChecked(grid, true, false, true);

        clear.run();
        assertTrue(selected.get().isEmpty());
        assertChecked(grid, false, false, false);
    }

    private void assertChecked(RecyclerView grid, boolean... checked) {
        List<View> rows = rows(grid);
        for (int i = 0; i < checked.length; i++) {
            // A checked row shows both the icon and the frame as VISIBLE; an unchecked row has
            // both GONE, not INVISIBLE.
            int shown = checked[i] ? View.VISIBLE : View.GONE;
            assertEquals("row " + i, shown, rows.get(i).findViewById(R.id.selectCheckIcon).getVisibility());
            assertEquals("row " + i, shown, rows.get(i).findViewById(R.id.selectFrame).getVisibility());
        }
    }

    private RecyclerView grid(RecyclerView.Adapter<?> adapter) {
        // The grid's context is host, so activities a row starts are seen through shadowOf(host).
        RecyclerView grid = new RecyclerView(host);
        grid.setLayoutManager(new LinearLayoutManager(host));
        grid.setAdapter(adapter);
        host.setContentView(grid);
        return grid;
    }

    /**
     * Lays the list out, so a change of its data rebinds the rows, and answers them in order.
     */
    private static List<View> rows(RecyclerView grid) {
        // A fixed 400 by 2000 box, meant to be tall enough for the three rows, since only laid-out
        // rows become children.
        grid.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 400, 2000);
        List<View> rows = new ArrayList<>();
        // Children in layout order, which for this vertical list at scroll zero is adapter order.
        for (int i = 0; i < grid.getChildCount(); i++) {
            rows.add(grid.getChildAt(i));
        }
        return rows;
    }
}
