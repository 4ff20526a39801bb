/*
 * Robolectric tests for the video screens: the recorder's looping segments and time format, the
 * month-folder list with its swipe-to-delete menu, and one folder's video grid. The video helper
 * writes files under CommonUtils.APP_DIR, surface events are fired by hand through the fake
 * holder, and the recorder's private camera is read by reflection. Each test drives the lifecycle
 * through an ActivityController and lets queued work run with the base class's idle, wait and
 * until helpers before it asserts.
 */
package com.belrenex.xcjly;

import android.content.Intent;
import android.hardware.Camera;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.belrenex.xcjly.activity.VideoFileListActivity;
import com.belrenex.xcjly.activity.VideoRecordActivity;
import com.belrenex.xcjly.activity.VideosIconActivity;
import com.belrenex.xcjly.utils.CommonUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class VideoTest extends AppTestBase {

    /**
     * Makes the month folder when it is missing and writes 2048 zero bytes, which the grid test
     * expects to read as 2.00KB. The modified time is set only after the stream closes, because
     * writing would change it.
     */
    private static File video(String folder, String name, long modified) throws Exception {
        File file = new File(CommonUtils.APP_DIR + folder, name);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[2048]);
        }
        file.setLastModified(modified);
        return file;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static void surface(ShadowSurfaceView.FakeSurfaceHolder holder, boolean created) {
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            if (created) {
                callback.surfaceCreated(holder);
            } else {
                callback.surfaceDestroyed(holder);
            }
        }
    }

    /**
     * Reads the private field afresh on each call, because the camera checked before leaving is
     * expected to be released and a different one to be previewing afterwards.
     */
    private static Camera camera(VideoRecordActivity activity) throws Exception {
        Field camera = VideoRecordActivity.class.getDeclaredField("camera");
        camera.setAccessible(true);
        return (Camera) camera.get(activity);
    }

    @Test
    public void recordsIntoTheMonthFolderAndRestartsEachLoop() throws Exception {
        // With a loop of 0 minutes each segment ends on the first tick. Quality 6 is the stored
        // value that the label check below expects to show as 高清. The commit runs before the
        // activity is built, so it reads these values.
        app.getSharedPreferences("mt_xcjly", 0).edit().putInt("recordloop_t", 0).putInt("record_quality", 6).commit();
        ActivityController<VideoRecordActivity> controller = Robolectric.buildActivity(VideoRecordActivity.class).setup();
        VideoRecordActivity activity = controller.get();
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) activity.findViewById(R.id.recordSurfaceview)).getFakeSurfaceHolder();
        surface(holder, true);
        // left without recording: the window system destroys the surface, and makes it again on return
        Camera first = camera(activity);
        controller.pause().stop();
        surface(holder, false);
        assertTrue(shadowOf(first).isReleased());
        controller.start().resume();
        surface(holder, true);
        assertTrue(shadowOf(camera(activity)).isPreviewing());
        assertEquals("循环录制间隔：0 分钟", text(activity.getWindow().getDecorView(), R.id.videoOneTime));
        assertEquals("画质：高清", text(activity.getWindow().getDecorView(), R.id.videoQuality));

        activity.findViewById(R.id.newStartBtn).performClick();
        Calendar now = Calendar.getInstance();
        // Calendar months start at zero, hence the +1: in March 2026 the folder checked is APP_DIR
        // + "2026年3月".
        assertTrue(new File(CommonUtils.APP_DIR + now.get(Calendar.YEAR) + "年" + (now.get(Calendar.MONTH) + 1) + "月").isDirectory());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.newStopBtn).getVisibility());
        assertEquals("开始录制", ShadowToast.getTextOfLatestToast());

        // a loop of 0 minutes ends with the first tick: the segment stops, and the next one starts 3 s later
        Thread.sleep(1300);
        idle();
        assertEquals("结束录制", ShadowToast.getTextOfLatestToast());
        // The start control's tag reads start between segments and stop while a segment records.
        assertEquals("start", activity.findViewById(R.id.start).getTag());
        wait(3000);
        // Three toasts in all: 开始录制 at the click, 结束录制 at the tick, and 开始录制 again when the next
        // segment begins.
        assertEquals(3, ShadowToast.shownToastCount());
        assertEquals("开始录制", ShadowToast.getTextOfLatestToast());
        assertEquals("stop", activity.findViewById(R.id.start).getTag());

        controller.pause();
        assertEquals("结束录制", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.newStartBtn).getVisibility());
        controller.stop().destroy();
    }

    @Test
    public void formatTimeShowsMinutesAndSecondsUnderAnHour() {
        // As checked here, seconds become zero-padded minutes and seconds: 125 gives 2 minutes and
        // 5 seconds, so 02:05. From 3600 on, the result is an empty string.
        assertEquals("00:05", VideoRecordActivity.formatTime(5));
        assertEquals("00:59", VideoRecordActivity.formatTime(59));
        assertEquals("02:05", VideoRecordActivity.formatTime(125));
        assertEquals("59:59", VideoRecordActivity.formatTime(3599));
        assertEquals("", VideoRecordActivity.formatTime(3600));
    }

    /**
     * Sends down, move and up events 50 ms apart at the row's vertical centre, going from fromX
     * through the midpoint to toX. For example, 300 to 50 passes 175, a leftward drag of 250 px.
     */
    private static void swipe(ListView list, View row, float fromX, float toX) {
        long t = SystemClock.uptimeMillis();
        float y = row.getTop() + row.getHeight() / 2f;
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, toX, y, 0));
        wait(100);
    }

    @Test
    public void folderListOpensAFolderAndDeletesOneWithTheSwipeMenu() throws Exception {
        video("2026年1月", "a.mp4", 1000L);
        new File(CommonUtils.APP_DIR + "2026年2月").mkdirs();
        VideoFileListActivity activity = Robolectric.buildActivity(VideoFileListActivity.class).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.recordList);
        wait(100);
        assertEquals(2, list.getChildCount());
        assertEquals("2026年1月", text(list.getChildAt(0), R.id.fileText));

        list.performItemClick(list.getChildAt(1), 1, 1);
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideosIconActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(CommonUtils.APP_DIR + "2026年2月", open.getStringExtra("fileName"));
        assertEquals("2026年2月", open.getStringExtra("shortName"));

        // A leftward swipe on the first row opens its menu, which adds a delete item beside the
        // row's own view.
        swipe(list, list.getChildAt(0), 300, 50);
        ViewGroup row = (ViewGroup) list.getChildAt(0);
        assertEquals(2, row.getChildCount()); // the row and its delete item
        // Deleting removes the folder, with the video in it, from disk and from the list. The row
        // left has one child, so no menu stays open.
        row.getChildAt(1).performClick();
        wait(100);
        assertFalse(new File(CommonUtils.APP_DIR + "2026年1月").exists());
        assertEquals(1, list.getChildCount());
        assertEquals("2026年2月", text(list.getChildAt(0), R.id.fileText));
        assertEquals(1, ((ViewGroup) list.getChildAt(0)).getChildCount());
    }

    @Test
    public void folderGridListsItsVideosNewestFirstAndPlaysOne() throws Exception {
        // Only the March folder is opened, so the grid must count 2 and must not show the April
        // file, though that file is the newest.
        video("2026年3月", "01日08时00分00秒.mp4", 1_000_000L);
        File newer = video("2026年3月", "02日09时30分00秒.mp4", 2_000_000L);
        video("2026年4月", "01日08时00分00秒.mp4", 3_000_000L);
        Intent intent = new Intent().putExtra("fileName", CommonUtils.APP_DIR + "2026年3月").putExtra("shortName", "2026年3月");
        ActivityController<VideosIconActivity> controller = Robolectric.buildActivity(VideosIconActivity.class, intent).setup();
        VideosIconActivity activity = controller.get();
        GridView grid = (GridView) activity.findViewById(R.id.videosIconGridView);
        until(() -> grid.getAdapter().getCount() > 0);
        assertEquals("2026年3月 视频文件列表", activity.getTitle());
        assertEquals(2, grid.getAdapter().getCount());
        // Builds the first cell straight from the adapter. It should hold the newer March file,
        // titled without .mp4, with its 2048 zero bytes shown as 2.00KB and 00:00.
        View cell = grid.getAdapter().getView(0, null, grid);
        assertEquals("02日09时30分00秒", text(cell, R.id.gridTitle));
        assertEquals("大小：2.00KB", text(cell, R.id.gridSize));
        assertEquals("时长：00:00", text(cell, R.id.gridDuration));

        // a video recorded meanwhile; the reload started on resume runs while the cells shown stay
        video("2026年3月", "03日10时00分00秒.mp4", 4_000_000L);
        controller.pause().resume();
        Thread.sleep(300);
        // Position 0 must still play the file in the cell shown, 02日09时30分00秒.mp4, and not the
        // newer 03日 file added above.
        grid.performItemClick(cell, 0, 0);
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        assertEquals("video/*", play.getType());
        assertTrue(play.getData().toString(), play.getData().toString().endsWith(Uri.encode(newer.getName())));
    }
}
