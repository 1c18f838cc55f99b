/*
 * Robolectric tests for handing playback from the player activity to a floating-window service and
 * back. Before each test three videos a, b and c are created, storage is registered, and the
 * player starts on a; the service intent that the player's onCreate starts is kept as well.
 * handOff grants the overlay permission, seeks the player and clicks its popup button to capture
 * the service intent. openPopup builds the service from that intent and finds the popup view,
 * whose id is root_container, among the views held by the shadowed WindowManager. Tests then click
 * and touch that view, and check both the service's own state and how it steps the still-live
 * player activity.
 */
package com.melvaren.popupvideo.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.melvaren.popupvideo.Device;
import com.melvaren.popupvideo.R;
import com.melvaren.popupvideo.activities.TikVideoViewActivityTik;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.time.Duration;
import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class TikFloatingViewServiceTikTest {
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Gives access to queued started services and activities. Each get call pops one entry, so
     * later calls see only newer starts.
     */
    private final ShadowApplication shadowApp = shadowOf(app);
    private File a, b, c;
    private TikVideoViewActivityTik player;
    private ServiceController<TikFloatingViewServiceTik> popup;
    /**
     * The intent the player starts from onCreate, used by the last test.
     */
    private Intent started;

    @Before
    public void videos() throws Exception {
        a = Device.video(temp.getRoot(), "V/a.mp4", 10);
        b = Device.video(temp.getRoot(), "V/b.mp4", 10);
        c = Device.video(temp.getRoot(), "V/c.mp4", 10);
        Device.storage(temp.getRoot());
        play(a);
    }

    /** Starts the player as the video list does; keeps the service its onCreate starts. */
    private void play(File video) {
        Intent intent = new Intent(app, TikVideoViewActivityTik.class).putExtra("videofilename", video.getPath())
                .putExtra("VideoDisplayName", video.getName()).putExtra("durations", "01:05");
        player = Robolectric.buildActivity(TikVideoViewActivityTik.class, intent).setup().get();
        // Popping this entry here keeps it from being mistaken for the handoff intent later.
        started = shadowApp.getNextStartedService();
    }

    private Intent handOff() {
        // With overlay permission granted, the click hands off instead of asking for permission.
        ShadowSettings.setCanDrawOverlays(true);
        // A nonzero position shows that the player's current position travels as START_FROM.
        player.videoview.seekTo(4000);
        player.findViewById(R.id.open_pop_up_video).performClick();
        return shadowApp.getNextStartedService();
    }

    private View openPopup() {
        // Start flags 0, start id 1. The home intent queued by handOff is cleared so later tests
        // see only new activity starts.
        popup = Robolectric.buildService(TikFloatingViewServiceTik.class, handOff()).create().startCommand(0, 1);
        shadowApp.clearNextStartedActivities();
        return window();
    }

    private List<View> windows() {
        ShadowWindowManagerImpl wm = Shadow.extract(app.getSystemService(WindowManager.class));
        // Keeps only views whose id is root_container, the popup's root. A replaced or removed
        // popup changes this count.
        return wm.getViews().stream().filter(v -> v.getId() == R.id.root_container).collect(Collectors.toList());
    }

    private View window() {
        return windows().stream().findFirst().orElse(null);
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void withoutOverlayPermissionAsksForItThenRetriesOrToasts() {
        player.findViewById(R.id.open_pop_up_video).performClick();
        // Without permission the click asks for the overlay setting for this package with request
        // code 2084, and no service starts.
        ShadowActivity.IntentForResult asked = shadowOf(player).getNextStartedActivityForResult();
        assertEquals(2084, asked.requestCode);
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, asked.intent.getAction());
        assertEquals("package:com.melvaren.popupvideo", asked.intent.getDataString());
        assertNull(shadowApp.getNextStartedService());

        // A cancelled result shows a toast and still starts no service.
        shadowOf(player).receiveResult(asked.intent, Activity.RESULT_CANCELED, null);
        assertEquals("Draw over other app permission not available. Closing the application",
                ShadowToast.getTextOfLatestToast());
        assertNull(shadowApp.getNextStartedService());

        ShadowSettings.setCanDrawOverlays(true);
        // An OK result, with permission now granted, retries the handoff and starts the service
        // for a.
        shadowOf(player).receiveResult(asked.intent, Activity.RESULT_OK, null);
        assertEquals(a.getPath(), shadowApp.getNextStartedService().getStringExtra("VIDEO_PATH"));
    }

    @Test
    public void withPermissionHandsTheVideoToThePopupAndGoesHome() {
        // The service intent carries path, START_FROM 4000, the durations text and the display
        // name. The player then sends the user home and finishes.
        Intent service = handOff();
        assertEquals(TikFloatingViewServiceTik.class.getName(), service.getComponent().getClassName());
        assertEquals(a.getPath(), service.getStringExtra("VIDEO_PATH"));
        assertEquals(4000, service.getIntExtra("START_FROM", -1));
        assertEquals("01:05", service.getStringExtra("durations"));
        assertEquals("a.mp4", service.getStringExtra("VideoDisplayName"));
        Intent home = shadowApp.getNextStartedActivity();
        assertEquals(Intent.ACTION_MAIN, home.getAction());
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
        assertTrue(player.isFinishing());
    }

    @Test
    public void popupPlaysFromStartFromShowsTimesAndPausesAndResumes() {
        View window = openPopup();
        VideoView video = window.findViewById(R.id.pop_up_video);
        assertEquals(a.getPath(), shadowOf(video).getVideoPath());
        // The popup opens a at START_FROM 4000 and is already playing.
        assertEquals(4000, video.getCurrentPosition());
        assertTrue(video.isPlaying());
        assertEquals("01:05", ((TextView) window.findViewById(R.id.left_time)).getText().toString());

        // The duration is set so that 65000 ms lies within range; after 200 ms the label reads
        // 01:05 and the seek bar's progress is in milliseconds.
        shadowOf(video).setDuration(100000);
        video.seekTo(65000);
        idle(200);
        assertEquals("01:05", ((TextView) window.findViewById(R.id.current_position)).getText().toString());
        assertEquals(65000, ((SeekBar) window.findViewById(R.id.video_seekbar)).getProgress());

        ImageView playPause = window.findViewById(R.id.play_pause_btn);
        // Each click toggles playback and swaps the button's drawable to match.
        playPause.performClick();
        assertFalse(video.isPlaying());
        assertEquals(R.drawable.ic_action_play, shadowOf(playPause.getDrawable()).getCreatedFromResId());
        playPause.performClick();
        assertTrue(video.isPlaying());
        assertEquals(R.drawable.ic_action_pause, shadowOf(playPause.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void tapTogglesControlsThatHideAfterFiveSecondsAndDragMovesTheWindow() {
        View window = openPopup();
        View controls = window.findViewById(R.id.music_controls);
        // (60, 60) is clear of the buttons, on root_container's own area
        touch(window, MotionEvent.ACTION_DOWN, 60, 60);
        touch(window, MotionEvent.ACTION_UP, 60, 60);
        idle(400);
        // Controls start visible, so the first tap hides them and the second shows them again.
        assertEquals(View.GONE, controls.getVisibility());
        touch(window, MotionEvent.ACTION_DOWN, 60, 60);
        touch(window, MotionEvent.ACTION_UP, 60, 60);
        idle(400);
        assertEquals(View.VISIBLE, controls.getVisibility());
        assertEquals(View.VISIBLE, window.findViewById(R.id.play_pause_btn).getVisibility());
        // 4 s after the tap they are still shown; by 5 s they and the play/pause button are
        // hidden.
        idle(4000);
        assertEquals(View.VISIBLE, controls.getVisibility());
        idle(1000);
        assertEquals(View.GONE, controls.getVisibility());
        assertEquals(View.GONE, window.findViewById(R.id.play_pause_btn).getVisibility());

        touch(window, MotionEvent.ACTION_DOWN, 60, 60);
        // A move of 40 by 25 px from the down point leaves the window's layout x and y at 40 and
        // 25.
        touch(window, MotionEvent.ACTION_MOVE, 100, 85);
        touch(window, MotionEvent.ACTION_UP, 100, 85);
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) window.getLayoutParams();
        assertEquals(40, params.x);
        assertEquals(25, params.y);
    }

    @Test
    public void aSecondStartReplacesTheWindowAndCloseRemovesIt() {
        openPopup();
        play(b);
        // A second start with b reuses the service (start id 2), so there is still one window, now
        // playing b.
        popup.withIntent(handOff()).startCommand(0, 2);
        assertEquals(1, windows().size());
        assertEquals(b.getPath(), shadowOf((VideoView) window().findViewById(R.id.pop_up_video)).getVideoPath());

        window().findViewById(R.id.close_btn).performClick();
        // Close makes the service stop itself; the window goes only once destroy runs.
        assertTrue(shadowOf(popup.get()).isStoppedBySelf());
        popup.destroy(); // as the system does once a service stops itself
        assertNull(window());
    }

    @Test
    public void openFullVideoStartsThePlayerAtThePopupsPosition() {
        View window = openPopup();
        ((VideoView) window.findViewById(R.id.pop_up_video)).seekTo(7000);
        // The full-screen player is started from the service with FLAG_ACTIVITY_NEW_TASK.
        // START_FROM is the popup's 7000, not the 4000 it opened at, and the popup then stops
        // itself.
        window.findViewById(R.id.open_full_video).performClick();
        Intent full = shadowApp.getNextStartedActivity();
        assertEquals(TikVideoViewActivityTik.class.getName(), full.getComponent().getClassName());
        assertTrue((full.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertEquals(a.getPath(), full.getStringExtra("videofilename"));
        assertEquals("01:05", full.getStringExtra("durations"));
        assertEquals(7000, full.getIntExtra("START_FROM", -1));
        assertEquals("a.mp4", full.getStringExtra("VideoDisplayName"));
        assertTrue(shadowOf(popup.get()).isStoppedBySelf());
    }

    @Test
    public void completionResetsTheSavedPositionAndStepsThePlayerToTheNextVideo() {
        View window = openPopup();
        // The player's current media item gets a position, so the reset to 0 below is a visible
        // change.
        player.mediaFile.setResumePosition(5000);
        shadowOf((VideoView) window.findViewById(R.id.pop_up_video)).getOnCompletionListener().onCompletion(null);
        // The reset is written to default SharedPreferences with the file path as key, read back
        // with a fallback of -1.
        assertEquals(0, PreferenceManager.getDefaultSharedPreferences(app).getInt(a.getPath(), -1));
        // The live player activity steps to b at index 1 and shows its title, and the popup stops
        // itself.
        assertEquals(b.getPath(), shadowOf(player.videoview).getVideoPath());
        assertEquals("b", player.video_title.getText().toString());
        assertEquals(1, player.currentIndex);
        assertTrue(shadowOf(popup.get()).isStoppedBySelf());
        // the player's popup button hands the next video to a new popup
        assertEquals(b.getPath(), shadowApp.getNextStartedService().getStringExtra("VIDEO_PATH"));
    }

    @Test
    public void completionOfAVideoOutsideTheListStepsThroughAnOpenList() {
        play(new File(temp.getRoot(), "Download/x.mp4"));
        View window = openPopup();
        shadowOf((VideoView) window.findViewById(R.id.pop_up_video)).getOnCompletionListener().onCompletion(null);
        // For an unlisted file the player's cursor stays open, and stepping lands on b as with the
        // forward button.
        assertFalse(player.videocursor.isClosed());
        assertEquals(b.getPath(), shadowOf(player.videoview).getVideoPath());
    }

    @Test
    public void completionOfTheLastVideoLeavesThePlayerOnIt() {
        play(c);
        View window = openPopup();
        shadowOf((VideoView) window.findViewById(R.id.pop_up_video)).getOnCompletionListener().onCompletion(null);
        // On c, the last entry, the player stays put with its play button shown. The popup keeps
        // running and no new service is started.
        assertEquals(c.getPath(), shadowOf(player.videoview).getVideoPath());
        assertEquals(View.VISIBLE, player.playButton.getVisibility());
        assertFalse(shadowOf(popup.get()).isStoppedBySelf());
        assertNull(shadowApp.getNextStartedService());
    }

    @Test
    public void startedWithoutExtrasAsThePlayerDoesStopsWithoutAWindow() {
        // The intent the player starts on its own makes the service stop at once and add no
        // window.
        TikFloatingViewServiceTik service = Robolectric.buildService(TikFloatingViewServiceTik.class, started)
                .create().startCommand(0, 1).get();
        assertTrue(shadowOf(service).isStoppedBySelf());
        assertNull(window());
    }
}
