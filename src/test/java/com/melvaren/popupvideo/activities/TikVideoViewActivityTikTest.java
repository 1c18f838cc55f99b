/*
 * Robolectric tests that drive the full-screen player activity with intents, clicks and synthetic
 * touches, then check the shadowed VideoView, view visibility, window attributes, the audio
 * service and the stored resume positions. Helpers create video files under a temporary root that
 * is registered as device storage, and they open the activity with the extras the list screen
 * sends. The main looper is advanced by hand so that posted updaters and delayed hides run. Before
 * each drag, the gesture tests mark the VideoView seekable and zero the activity's last-scroll
 * timestamps, so that every drag passes the gesture guard.
 */
package com.melvaren.popupvideo.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.media.MediaFormat;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.melvaren.popupvideo.Device;
import com.melvaren.popupvideo.R;
import com.melvaren.popupvideo.common.PlaybackPrefs;
import com.melvaren.popupvideo.model.VideoItem;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TikVideoViewActivityTikTest {
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    /**
     * Registers the temporary root as storage before any file is made. Each file goes under
     * Movies/ and the array keeps argument order, which the forward and rewind tests use to
     * predict where stepping lands.
     */
    private File[] videos(String... names) throws Exception {
        Device.storage(temp.getRoot());
        File[] files = new File[names.length];
        for (int i = 0; i < names.length; i++) {
            files[i] = Device.video(temp.getRoot(), "Movies/" + names[i], 10);
        }
        return files;
    }

    /** The intent TikVideoListActivityTik starts the player with, plus an optional START_FROM. */
    private ActivityController<TikVideoViewActivityTik> open(File video, Integer startFrom) {
        // These three extras are shown unchanged: the "durations" text becomes the left_time
        // label, as the first test checks.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TikVideoViewActivityTik.class)
                .putExtra("videofilename", video.getPath())
                .putExtra("VideoDisplayName", video.getName())
                .putExtra("durations", "01:05");
        // With no START_FROM the activity falls back to the position saved for this path.
        if (startFrom != null) {
            intent.putExtra("START_FROM", startFrom.intValue());
        }
        // setup() runs the lifecycle through resume, so playback has already begun when this
        // returns.
        return Robolectric.buildActivity(TikVideoViewActivityTik.class, intent).setup();
    }

    private static ShadowVideoView video(TikVideoViewActivityTik a) {
        return shadowOf(a.videoview);
    }

    private static int shown(TikVideoViewActivityTik a, int id) {
        return a.findViewById(id).getVisibility();
    }

    private static String text(TikVideoViewActivityTik a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Moves the main looper's clock forward by ms and runs every task due by then, such as the
     * seek-bar updater and delayed hides.
     */
    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Calls onTouchEvent directly rather than dispatching through views. Down time and event time
     * are equal.
     */
    private static void touch(TikVideoViewActivityTik a, int action, long time, float x, float y) {
        a.onTouchEvent(MotionEvent.obtain(time, time, action, x, y, 0));
    }

    /** A drag past the gesture guard; the VideoView can seek as after a device's prepare. */
    private static void drag(TikVideoViewActivityTik a, float x1, float y1, float x2, float y2) {
        // VideoView's canSeekForward and canSeekBackward report these fields, which a real prepare
        // would set. Without them the drag could not move the position.
        ReflectionHelpers.setField(a.videoview, "mCanSeekForward", true);
        ReflectionHelpers.setField(a.videoview, "mCanSeekBack", true);
        // Zeroing both timestamps makes the time since the last scroll large, so the move is not
        // dropped as too soon.
        a.lastHorizontalScrollTime = a.lastVerticalScrollTime = 0L;
        // One MOVE carries the whole displacement at once, 20 ms after DOWN, and UP follows 20 ms
        // later at the end point.
        long t = SystemClock.uptimeMillis();
        touch(a, MotionEvent.ACTION_DOWN, t, x1, y1);
        touch(a, MotionEvent.ACTION_MOVE, t + 20, x2, y2);
        touch(a, MotionEvent.ACTION_UP, t + 40, x2, y2);
    }

    /**
     * Down and up at one point 20 ms apart. Two calls with start times 100 ms apart count as a
     * double tap in the test below.
     */
    private static void tap(TikVideoViewActivityTik a, long t) {
        touch(a, MotionEvent.ACTION_DOWN, t, 100, 100);
        touch(a, MotionEvent.ACTION_UP, t + 20, 100, 100);
    }

    private static boolean fullScreen(TikVideoViewActivityTik a) {
        return (a.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0;
    }

    private static AudioManager audio() {
        return (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
    }

    /**
     * Resume positions are stored per file path.
     */
    private static int saved(String path) {
        return PlaybackPrefs.getResumePositionByPath(RuntimeEnvironment.getApplication(), path);
    }

    /**
     * The VideoItem only carries the path and position into PlaybackPrefs.
     */
    private static void save(File video, int position) {
        VideoItem item = new VideoItem();
        item.setPath(video.getPath());
        item.setResumePosition(position);
        PlaybackPrefs.setResumePositionByPath(RuntimeEnvironment.getApplication(), item);
    }

    @Test
    public void opensPlayingFromSavedPositionAndKeepsSavingIt() throws Exception {
        File clip = videos("my.clip.mp4")[0];
        save(clip, 5000);

        TikVideoViewActivityTik a = open(clip, null).get();

        // Only the last extension is removed: "my.clip.mp4" becomes "my.clip".
        assertEquals("my.clip", text(a, R.id.video_title));
        assertEquals("01:05", text(a, R.id.left_time));
        assertEquals(clip.getPath(), video(a).getVideoPath());
        assertEquals(ShadowVideoView.START, video(a).getCurrentVideoState());
        // The position comes from the saved 5000 ms, because no START_FROM was given.
        assertEquals(5000, a.videoview.getCurrentPosition());
        assertEquals(View.GONE, shown(a, R.id.play_button));
        // After 100 ms the updater renders 65000 ms as 01:05 (1 min 5 s) and writes the same 65000
        // back as the resume position.
        a.videoview.seekTo(65000);
        idle(100);
        assertEquals("01:05", text(a, R.id.current_position));
        assertEquals(65000, saved(clip.getPath()));
    }

    @Test
    public void startFromWinsOverSavedPosition() throws Exception {
        File clip = videos("a.mp4")[0];
        save(clip, 5000);

        TikVideoViewActivityTik a = open(clip, 1234).get();

        // START_FROM 1234 overrides the saved 5000.
        assertEquals(1234, a.videoview.getCurrentPosition());
    }

    @Test
    public void pauseAndPlaySwapButtons() throws Exception {
        TikVideoViewActivityTik a = open(videos("a.mp4")[0], null).get();

        a.findViewById(R.id.pause_btn).performClick();
        assertEquals(ShadowVideoView.PAUSE, video(a).getCurrentVideoState());
        assertEquals(View.VISIBLE, shown(a, R.id.play_btn));
        assertEquals(View.GONE, shown(a, R.id.pause_btn));

        a.findViewById(R.id.play_btn).performClick();
        assertEquals(ShadowVideoView.START, video(a).getCurrentVideoState());
        assertEquals(View.VISIBLE, shown(a, R.id.pause_btn));
        // Play hides itself as INVISIBLE, while pause hides itself as GONE. Each assertion checks
        // the exact value.
        assertEquals(View.INVISIBLE, shown(a, R.id.play_btn));
    }

    @Test
    public void forwardStepsToNextAndWrapsToFirst() throws Exception {
        File[] v = videos("a.mp4", "b.mp4", "c.mp4");
        TikVideoViewActivityTik a = open(v[1], null).get();

        // Starting on b (index 1), forward loads c and starts it; a second forward wraps around to
        // a.
        a.findViewById(R.id.forward_btn).performClick();
        assertEquals(v[2].getPath(), video(a).getVideoPath());
        assertEquals("c", text(a, R.id.video_title));
        assertEquals(ShadowVideoView.START, video(a).getCurrentVideoState());
        a.findViewById(R.id.forward_btn).performClick();
        assertEquals(v[0].getPath(), video(a).getVideoPath());

        // a file outside the device list: the list stays open and stepping starts from its top
        a = open(new File(temp.getRoot(), "Download/x.mp4"), null).get();
        // An unlisted file leaves the video cursor open to step through.
        assertFalse(a.videocursor.isClosed());
        a.findViewById(R.id.forward_btn).performClick();
        // Forward from the unlisted file lands on b, the row after the first, as if the current
        // row were the top one.
        assertEquals(v[1].getPath(), video(a).getVideoPath());
    }

    @Test
    public void rewindStepsBackThroughFirstAndWrapsToLast() throws Exception {
        File[] v = videos("a.mp4", "b.mp4", "c.mp4");
        TikVideoViewActivityTik a = open(v[1], null).get();

        // Rewind from b goes to a, wraps from a to c, then returns to b.
        a.findViewById(R.id.rewind_btn).performClick();
        assertEquals(v[0].getPath(), video(a).getVideoPath());
        assertEquals(ShadowVideoView.START, video(a).getCurrentVideoState());
        a.findViewById(R.id.rewind_btn).performClick();
        assertEquals(v[2].getPath(), video(a).getVideoPath());
        a.findViewById(R.id.rewind_btn).performClick();
        assertEquals(v[1].getPath(), video(a).getVideoPath());
    }

    @Test
    public void completionResetsPositionAndGoesOnUntilTheLast() throws Exception {
        File[] v = videos("a.mp4", "b.mp4");
        save(v[0], 5000);
        TikVideoViewActivityTik a = open(v[0], null).get();

        // The listener is called directly with a null player, so completion handling must not
        // depend on that argument.
        video(a).getOnCompletionListener().onCompletion(null);
        // Completion clears a's saved 5000 to 0 and moves on to b.
        assertEquals(0, saved(v[0].getPath()));
        assertEquals(v[1].getPath(), video(a).getVideoPath());

        // On the last entry completion does not wrap, unlike the forward button; it stays on b and
        // shows the play button.
        video(a).getOnCompletionListener().onCompletion(null);
        assertEquals(v[1].getPath(), video(a).getVideoPath());
        assertEquals(View.VISIBLE, shown(a, R.id.play_button));
        assertEquals(View.GONE, shown(a, R.id.pause_btn));
    }

    @Test
    public void horizontalDragSeeksAndMutesWhileScrubbing() throws Exception {
        TikVideoViewActivityTik a = open(videos("a.mp4")[0], 5000).get();

        drag(a, 100, 200, 200, 200);
        // A 100 px drag to the right adds 700 ms (7 ms per pixel here), and music is muted while
        // scrubbing.
        assertEquals(5700, a.videoview.getCurrentPosition());
        assertTrue(audio().isStreamMute(AudioManager.STREAM_MUSIC));
        drag(a, 200, 200, 100, 200);
        // The same distance to the left takes back the same 700 ms.
        assertEquals(5000, a.videoview.getCurrentPosition());
        a.lastHorizontalScrollTime = 0L; // the code reads the wall clock: the last seek is long past
        // Once the last seek counts as long past, a second of looper time is enough for the stream
        // to be unmuted.
        idle(1000);
        assertFalse(audio().isStreamMute(AudioManager.STREAM_MUSIC));
    }

    @Test
    public void verticalDragSetsBrightnessLeftAndVolumeRightThenHidesBars() throws Exception {
        TikVideoViewActivityTik a = open(videos("a.mp4")[0], null).get();
        int height = TikVideoViewActivityTik.getDeviceHeight(a);
        int width = TikVideoViewActivityTik.getDeviceWidth(a);

        // a quarter of the screen height up: half the range
        drag(a, 10, height - 10, 10, height - 10 - height / 4f);
        // Brightness becomes 0.51 and its label shows the same value as a percentage.
        assertEquals(0.51f, a.getWindow().getAttributes().screenBrightness, 0.001f);
        assertEquals("51", text(a, R.id.textbrightness));
        assertEquals(View.VISIBLE, shown(a, R.id.brightness_seekbar));

        int max = audio().getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        audio().setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
        // On the right edge the same quarter-height drag sets volume from 0 to 7 of 15, half the
        // range truncated (7.5 becomes 7).
        drag(a, width - 10, height - 10, width - 10, height - 10 - height / 4f);
        assertEquals(15, max);
        assertEquals(7, audio().getStreamVolume(AudioManager.STREAM_MUSIC));
        // The label is an integer percentage: 7 * 100 / 15 = 46 after truncation.
        assertEquals("46", text(a, R.id.textvolume));
        assertEquals(View.VISIBLE, shown(a, R.id.volume_seekbar));

        // After 3 s both slider bars are hidden again.
        idle(3000);
        assertEquals(View.GONE, shown(a, R.id.volume_seekbar));
        assertEquals(View.GONE, shown(a, R.id.brightness_seekbar));
    }

    @Test
    public void tapTogglesControlsAndDoubleTapHidesThem() throws Exception {
        TikVideoViewActivityTik a = open(videos("a.mp4")[0], null).get();
        // Controls shown at start are hidden after 3 s.
        idle(3000);
        assertEquals(View.GONE, shown(a, R.id.music_controls));

        tap(a, SystemClock.uptimeMillis());
        // The single-tap result is checked only after 400 ms, while the double tap below is
        // checked at once.
        idle(400);
        assertEquals(View.VISIBLE, shown(a, R.id.music_controls));
        assertEquals(View.VISIBLE, shown(a, R.id.video_header));
        assertFalse(fullScreen(a));

        long t = SystemClock.uptimeMillis();
        // Two taps 100 ms apart hide the controls and header and set FLAG_FULLSCREEN on the
        // window.
        tap(a, t);
        tap(a, t + 100);
        assertEquals(View.GONE, shown(a, R.id.music_controls));
        assertEquals(View.GONE, shown(a, R.id.video_header));
        assertTrue(fullScreen(a));
    }

    @Test
    public void lockIgnoresTapsAndSeeksUntilUnlocked() throws Exception {
        TikVideoViewActivityTik a = open(videos("a.mp4")[0], 5000).get();

        // Locking hides the controls. While locked, taps do not bring them back and drags leave
        // the position at 5000.
        a.findViewById(R.id.locked).performClick();
        assertEquals(View.GONE, shown(a, R.id.music_controls));
        tap(a, SystemClock.uptimeMillis());
        idle(400);
        assertEquals(View.GONE, shown(a, R.id.music_controls));
        drag(a, 100, 200, 200, 200);
        assertEquals(5000, a.videoview.getCurrentPosition());

        // Unlocking shows the controls again, and the same drag once more adds 700 ms.
        a.findViewById(R.id.lock).performClick();
        assertEquals(View.VISIBLE, shown(a, R.id.music_controls));
        drag(a, 100, 200, 200, 200);
        assertEquals(5700, a.videoview.getCurrentPosition());
    }

    @Test
    public void sizeButtonsCycleAndOrientationButtonsTurnTheScreen() throws Exception {
        TikVideoViewActivityTik a = open(videos("a.mp4")[0], null).get();
        float density = a.getResources().getDisplayMetrics().density;

        // size_screen moves to CROP at 400 dp wide; size_screenback goes back to FIT TO SCREEN at
        // device width; the 100% button sets 1000 dp. Widths are cast from dp times density to
        // int.
        a.findViewById(R.id.size_screen).performClick();
        assertEquals("CROP", text(a, R.id.screen_sizes));
        assertEquals((int) (400 * density), a.videoview.getLayoutParams().width);
        a.findViewById(R.id.size_screenback).performClick();
        assertEquals("FIT TO SCREEN", text(a, R.id.screen_sizes));
        assertEquals(TikVideoViewActivityTik.getDeviceWidth(a), a.videoview.getLayoutParams().width);
        a.findViewById(R.id.hundred_screensize).performClick();
        assertEquals("100%", text(a, R.id.screen_sizes));
        assertEquals((int) (1000 * density), a.videoview.getLayoutParams().width);
        assertEquals(View.VISIBLE, shown(a, R.id.size_screen));
        // The size label is hidden after 2 s while the size button stays visible.
        idle(2000);
        assertEquals(View.GONE, shown(a, R.id.screen_sizes));

        // The player opens in landscape, and the two buttons switch between portrait and
        // landscape.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, a.getRequestedOrientation());
        a.findViewById(R.id.switch_to_portrait).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, a.getRequestedOrientation());
        a.findViewById(R.id.switch_to_landscape).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, a.getRequestedOrientation());
    }

    /**
     * TrackInfo has no public constructor here, so the (int type, MediaFormat) one is called by
     * reflection, with the language set on the format.
     */
    private static MediaPlayer.TrackInfo track(int type, String language) {
        MediaFormat format = new MediaFormat();
        format.setString(MediaFormat.KEY_LANGUAGE, language);
        return ReflectionHelpers.callConstructor(MediaPlayer.TrackInfo.class,
                ClassParameter.from(int.class, type), ClassParameter.from(MediaFormat.class, format));
    }

    @Test
    public void audioTracksAreListedAndPickedOrToldMissing() throws Exception {
        TikVideoViewActivityTik a = open(videos("a.mp4")[0], null).get();
        a.findViewById(R.id.ic_audio_tracks).performClick();
        // Before any prepare there are no tracks, so the button only shows a toast.
        assertEquals("No Audio track found", ShadowToast.getTextOfLatestToast());

        // The array holds one video track and two audio tracks; only the audio ones should be
        // offered.
        MediaPlayer.TrackInfo[] tracks = {track(MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_VIDEO, "und"),
                track(MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_AUDIO, "und"),
                track(MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_AUDIO, "fr")};
        int[] picked = {-1};
        // the device's player after prepare: these tracks, and it records the one selected
        video(a).getOnPreparedListener().onPrepared(new MediaPlayer() {
            @Override
            public TrackInfo[] getTrackInfo() {
                return tracks;
            }

            @Override
            public void selectTrack(int index) {
                picked[0] = index;
            }
        });
        a.findViewById(R.id.ic_audio_tracks).performClick();

        RadioGroup group = ShadowDialog.getLatestDialog().findViewById(R.id.radio_group);
        // An "und" language is labelled by its number among the audio tracks, while "fr" shows its
        // display name. The first audio track starts checked.
        assertEquals(2, group.getChildCount());
        RadioButton first = (RadioButton) group.getChildAt(0);
        assertEquals("Audio track #1", first.getText().toString());
        assertTrue(first.isChecked());
        assertEquals("français", ((RadioButton) group.getChildAt(1)).getText().toString());
        group.getChildAt(1).performClick();
        // Index 2 is the position in the full track array, video track included, not among the
        // radio buttons. Choosing a track also dismisses the dialog.
        assertEquals(2, picked[0]);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void appIndexingReportsStartAndEnd() throws Exception {
        ActivityController<TikVideoViewActivityTik> c = open(videos("a.mp4")[0], null);
        // The activity's apiClient keeps a list of report strings, read here by reflection.
        List<String> reports = ReflectionHelpers.getField(
                ReflectionHelpers.getField(c.get(), "apiClient"), "reports");
        // Setup records one start report for the ViewAction, and pause and stop add the matching
        // end report.
        assertEquals(1, reports.size());
        assertTrue(reports.get(0).startsWith("start http://schema.org/ViewAction"));

        c.pause().stop();
        assertEquals(2, reports.size());
        assertTrue(reports.get(1).startsWith("end http://schema.org/ViewAction"));
    }

    @Test
    public void backArrowStopsPlaybackAndCloses() throws Exception {
        ActivityController<TikVideoViewActivityTik> c = open(videos("a.mp4")[0], null);
        TikVideoViewActivityTik a = c.get();
        a.findViewById(R.id.forward_btn).performClick(); // starts the seek-bar updater

        a.findViewById(R.id.back_arrow).performClick();
        // The back arrow stops the video and finishes the activity.
        assertEquals(ShadowVideoView.STOP, video(a).getCurrentVideoState());
        assertTrue(a.isFinishing());
        c.pause().stop().destroy();
        // After destroy, no updateSeekBarTime callback is still pending on the handler.
        assertFalse(a.durationHandler.hasCallbacks(a.updateSeekBarTime));
    }
}
