/*
 * Runs a full-screen video player for a path passed in the launching intent, and steps forward and
 * back through the device's video list from MediaStore. onCreate builds the views (initViews),
 * loads the saved resume position, wires every control (setupListeners, which first calls
 * queryVideoList to find currentIndex), then clicks startButton to begin playback. While playing,
 * updateSeekBarTime re-posts itself every 100 ms to refresh the time labels and store the position
 * through PlaybackPrefs. Touches go from onTouchEvent into gestureDetector: horizontal drags seek,
 * and vertical drags change window brightness on the left half or volume on the right half. The
 * popup button passes the path and position to TikFloatingViewServiceTik and closes this screen.
 */
package com.melvaren.popupvideo.activities;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.appindexing.Action;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.common.api.GoogleApiClient;
import com.melvaren.popupvideo.R;
import com.melvaren.popupvideo.model.VideoItem;
import com.melvaren.popupvideo.common.PlaybackConstants;
import com.melvaren.popupvideo.common.PlaybackPrefs;
import com.melvaren.popupvideo.services.TikFloatingViewServiceTik;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Random;

public class TikVideoViewActivityTik extends Activity  {
    public VideoItem mediaFile;
    public VideoView videoview;

    /**
     * Set to 1 wherever FLAG_FULLSCREEN is added and to 0 where it is cleared. It is static, so
     * its value outlives any one instance.
     */
    static int fullScreenFlag = 0;
    private InterstitialAd interstitialAd;
    public int currentPosition;
    /**
     * Stays -1 until onPause records a position. onResume restores only values above 0, so a
     * screen that was never paused, or was paused at 0 ms, is not re-seeked.
     */
    int pausedPosition = -1;
    /**
     * Each timestamp holds the last accepted scroll of one kind. The other kind is refused for
     * 1000 ms after it. onCreate sets both to the creation time before any touch can arrive, so no
     * scroll acts in the first second.
     */
    Long lastHorizontalScrollTime = null;
    Long lastVerticalScrollTime = null;

    GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {

        // Tests the FLAG_FULLSCREEN bit in the window's current flags, so it reflects whatever the
        // tap, double-tap and auto-hide paths set last.
        public boolean isFullScreen() {
            return (getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) == WindowManager.LayoutParams.FLAG_FULLSCREEN;
        }

        // e1 is the gesture's down event and e2 the latest move, so distances are measured from
        // where the finger first landed, not per step. The larger axis wins. For example, down at
        // x=100 and now at x=130 with y unchanged gives dx=30 > 20, a horizontal step, provided
        // the last vertical step was at least 1 s ago.
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {

            float x1 = e1.getRawX();
            float x2 = e2.getRawX();
            float y1 = e1.getRawY();
            float y2 = e2.getRawY();

            long now = System.currentTimeMillis();
            // Refreshes maxVolume before adjustVolume can use it, so the volume math always sees
            // the stream's current maximum.
            setGestureListener();
            if (Math.abs(x1 - x2) > Math.abs(y1 - y2)) {
                if (Math.abs(x1 - x2) > 20 && now >= lastVerticalScrollTime + 1000) {
                    lastHorizontalScrollTime = now;
                    // x1 < x2 means the finger moved right, which onHorizontalScroll takes as a
                    // forward seek (its parameter is true for forward).
                    if (x1 < x2) {
                        onHorizontalScroll(true);
                    } else {
                        onHorizontalScroll(false);
                    }
                }
            } else {
                // Vertical moves need 60 px, three times the horizontal threshold. Only the
                // vertical branch checks which half of the screen the touch started in, and a
                // touch starting exactly on the midpoint matches neither branch and changes
                // nothing.
                if (Math.abs(y1 - y2) > 60 && now >= lastHorizontalScrollTime + 1000) {
                    if (e1.getX() < getDeviceWidth(context) * 0.5) {
                        lastVerticalScrollTime = now;
                        // The distance is passed as a fraction of the screen height, positive when
                        // the finger moves up. For example, moving 216 px up on a 1080 px tall
                        // screen gives 0.2.
                        onVerticalScroll((y1 - y2) / (float) getDeviceHeight(context), VERTICAL_DIRECTION_LEFT);
                    } else if (e1.getX() > getDeviceWidth(context) * 0.5) {
                        lastVerticalScrollTime = now;
                        onVerticalScroll((y1 - y2) / (float) getDeviceHeight(context), VERTICAL_DIRECTION_RIGHT);
                    }
                }
            }
            // Returning true consumes every scroll, including the ones that fall below the
            // thresholds.
            return true;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            // Cancels any pending auto-hide first, so a hide queued by an earlier path can't fire
            // right after this toggle. A fresh 5 s hide is queued below.
            musicControls.removeCallbacks(hideScreenControlsRunnable);
            // While locked, a tap changes nothing. Only the unlock handler clears isLocked.
            if (!isLocked) {
                // The controls and the header are flipped separately, so each takes the opposite
                // of its own current state.
                if (musicControls.getVisibility() == View.GONE) {
                    musicControls.setVisibility(View.VISIBLE);
                } else {
                    musicControls.setVisibility(View.GONE);
                }
                if (headerView.getVisibility() == View.GONE) {
                    headerView.setVisibility(View.VISIBLE);
                } else {
                    headerView.setVisibility(View.GONE);
                }
                musicControls.postDelayed(hideScreenControlsRunnable, 5000);

                // Window mode flips opposite to the current one. Leaving full screen sets
                // FLAG_FORCE_NOT_FULLSCREEN, and entering it clears that flag again so the two
                // flags never stay set together.
                if (isFullScreen()) {
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                    fullScreenFlag = 0;
                } else {
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                    getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    fullScreenFlag = 1;
                }
            }
            return super.onSingleTapConfirmed(e);
        }

        @Override
        @SuppressLint("NewApi")
        @TargetApi(Build.VERSION_CODES.HONEYCOMB)
        public boolean onDoubleTap(MotionEvent e) {
            // A double tap acts only while the video plays. It hides the controls and forces full
            // screen. When paused, the tap is still consumed but nothing changes.
            if (videoview.isPlaying()) {
                musicControls.setVisibility(View.GONE);
                headerView.setVisibility(View.GONE);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                fullScreenFlag = 1;
            }
            return true;
        }
    };

    /**
     * Hides the controls and header and returns to full screen. Several paths post it on
     * musicControls with delays of 5000, 3000 or 1000 ms. Removing its own callbacks at the end
     * drops any other copy still queued from another path.
     */
    public Runnable hideScreenControlsRunnable = new Runnable() {
        
        @Override
        public void run() {
            if (musicControls.getVisibility() == View.VISIBLE) {
                musicControls.setVisibility(View.GONE);
            }
            if (headerView.getVisibility() == View.VISIBLE) {
                headerView.setVisibility(View.GONE);
            }
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            fullScreenFlag = 1;
            musicControls.removeCallbacks(hideScreenControlsRunnable);

        }

    };


    /**
     * Fires one second after the last horizontal step and ends scrubbing: it unmutes the stream
     * that onHorizontalScroll muted and hides the scrub label. For example, with the last step at
     * t=0, a run at t=1000 passes the test and stops. A run that comes earlier re-posts itself for
     * another second.
     */
    private Runnable scrollStopRunnable = new Runnable() {
        @Override
        public void run() {
            long now = System.currentTimeMillis();

            if (now >= lastHorizontalScrollTime + 1000) {
                Log.e("Scroll", "Stopped");
                audioManager.setStreamMute(AudioManager.STREAM_MUSIC, false);
                scrollPositionText.setVisibility(View.GONE);
                // The controls are hidden only while playing, so a paused video keeps its controls
                // after scrubbing.
                if (videoview.isPlaying()) {
                    musicControls.setVisibility(View.GONE);
                }
                videoview.removeCallbacks(scrollStopRunnable);
            } else {
                videoview.postDelayed(scrollStopRunnable, 1000);
            }
        }
    };

    View headerView;
    /**
     * The launching intent's extras, captured in initViews. startButton later reads START_FROM
     * from this bundle.
     */
    Bundle extras;
    /**
     * Set only in onPrepared on API 16 and up. The audio-track dialog calls selectTrack on it.
     */
    MediaPlayer mediaPlayer;
    Context context;
    ImageView lockedButton, lockButton;
    LinearLayout lockLayout;
    TextView screenSizeText;
    ImageView hundredScreenSizeButton, sizeScreenButton, sizeScreenBackButton;
    ImageButton landscapeButton;
    public ImageButton portraitButton;

    /**
     * musicControls and rel_bar are both looked up from R.id.music_controls, so they refer to the
     * same view.
     */
    public View musicControls;
    public TextView scrollPositionText;
    private Activity activity;
    public int pos;
    public String pos2;
    public SeekBar videoSeekBar;
    ImageView rewindButton;
    public View rel_bar;
    public TextView currentPositionText, durationText;
    public GestureDetector gestureDetector;
    public ImageButton startButton;
    public ImageView playButton, pauseButton, forwardButton;
    public  String videoPath;
    public  String videoDisplayName;
    public  String durations;
    /**
     * Both values are in milliseconds. finalTime feeds videoSeekBar.setMax, from the player in
     * startButton and from the cursor's DURATION column in loadVideoAt.
     */
    public double timeElapsed = 0, finalTime = 0;
    /**
     * Gates onHorizontalScroll. Locking and the forward and rewind clicks set it false.
     * loadVideoAt and unlocking set it true again.
     */
    public boolean seekEnabled = true;
    /**
     * Static, so once any instance has set it to 1, later instances skip the guarded setMax
     * blocks.
     */
    public static int oneTimeOnly = 0;
    private GoogleApiClient apiClient;
    private AudioManager audioManager;
    private int maxVolume;
    private static final int VERTICAL_DIRECTION_LEFT = 1;
    private static final int VERTICAL_DIRECTION_RIGHT = 2;
    SeekBar rightPressSeekBar, leftPressSeekBar;
    TextView volumeText;
    public SeekBar volumebar, brightnessBar;
    TextView brightnessText;
    private int systemBrightness;
    private Window window;
    private ContentResolver contentResolver;
    /**
     * Created while the activity is constructed, so it posts to that thread, the main thread for
     * an Activity, where the views can be touched.
     */
    public Handler durationHandler = new Handler();
    /**
     * An index into the player's full track list (trackInfo), not into audioTrackNames. It is -1
     * when the file has no audio track or when track info isn't read.
     */
    public int selectedAudioTrack;
    /**
     * Parallel lists filled in onPrepared: entry i of audioTrackNames labels the track whose
     * player index is entry i of audioTrackIndices.
     */
    List<Integer> audioTrackIndices;
    List<String> audioTrackNames;
    Handler handler;
    boolean isVideoReady = false;
    boolean wasPlaying = false;
    public void backArrowListener(View view){
        // Delegates to onBackPressed, so the stop-playback and interstitial handling applies here
        // too.
        onBackPressed();
    }
    /**
     * Shows one radio button per audio track and marks the selected one. It calls onPause directly
     * to pause while the dialog is open. Dismissing the dialog calls onResume, which seeks back
     * and restarts only if playback was running. Below API 16, or with no tracks, only a toast is
     * shown.
     */
    public void enlistAudioTracks(View view) {
        // Check that there are audio tracks to list
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && audioTrackNames != null && audioTrackNames.size() > 0) {
            final Dialog dialog = new Dialog(this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.tikaudiotracks_dialogvideotik);
            onPause();
            RadioGroup radioGroup = (RadioGroup) dialog.findViewById(R.id.radio_group);
            for (int i = 0; i < audioTrackNames.size(); i++) {
                RadioButton button = new RadioButton(this);
                button.setText(audioTrackNames.get(i));
                button.setTextColor(getResources().getColor(R.color.black));
                // Matches on the player track index, so the radio button whose paired index equals
                // selectedAudioTrack starts checked.
                if (audioTrackIndices.get(i) == selectedAudioTrack) {
                    button.setChecked(true);
                    button.setButtonDrawable(R.drawable.ic_radio_button_checked);
                } else {
                    button.setButtonDrawable(R.drawable.ic_radio_button_unchecked);
                }
                radioGroup.addView(button);
            }
            radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                    RadioButton radioButton = (RadioButton) radioGroup.findViewById(checkedId);
                    // Maps the tapped button's position back to a player track index. For example,
                    // with audioTrackIndices [1, 3], tapping the second button gives index 1 and
                    // selects track 3.
                    int index = radioGroup.indexOfChild(radioButton);
                    selectedAudioTrack = audioTrackIndices.get(index);
                    radioButton.setButtonDrawable(R.drawable.ic_radio_button_checked);
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
                        mediaPlayer.selectTrack(selectedAudioTrack);
                    }
                    dialog.dismiss();
                }
            });
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    onResume();
                }
            });
            dialog.show();
        } else {
            Toast.makeText(this, "No Audio track found", Toast.LENGTH_SHORT).show();
        }
    }

    public int videoCount;
    public Cursor videocursor;
    public int video_column_index, durationColumnIndex, currentIndex;
    public TextView video_title;
    public ImageView openPopupButton;


  
    /**
     * distanceY is the doubled fraction from onVerticalScroll, measured from the gesture's start.
     * It is added to the brightness captured at that start, which makes the result an absolute
     * level. For example, a start of 0.5 and a value of 0.4 gives 0.9, shown as 90. The result is
     * clamped to 0.01–1. The baseline is captured once per gesture, because onTouchEvent resets
     * brightnessLevel to -1 on finger lift.
     */
    private void adjustBrightness(float distanceY) {

        if (brightnessLevel == -1) {
            WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
            // A window that has never had its brightness overridden reports a negative value
            // (BRIGHTNESS_OVERRIDE_NONE). The clamp below turns that into 0.01, so the first
            // adjustment starts from the darkest level.
            brightnessLevel = lp.screenBrightness;
            if (brightnessLevel <= 0.01f)
                brightnessLevel = 0.01f;

        }

        brightnessBar.setVisibility(View.VISIBLE);
        brightnessText.setVisibility(View.VISIBLE);
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.screenBrightness = brightnessLevel + distanceY;
        if (lp.screenBrightness >= 1f)
            lp.screenBrightness = 1f;
        else if (lp.screenBrightness <= 0.01f)
            lp.screenBrightness = 0.01f;

        // Changes only this window's brightness, not the system setting.
        activity.getWindow().setAttributes(lp);

        float currentBrightnessLevel = lp.screenBrightness * 100;
        // The bar's maximum is set to 100 in setupListeners, matching this 0–100 scale.
        brightnessBar.setProgress((int) currentBrightnessLevel);
        brightnessText.setText(String.valueOf((int) currentBrightnessLevel));
    }

    /**
     * Seeks 700 ms forward (true) or back (false) while the player is unlocked.
     */
    public void onHorizontalScroll(boolean left) {

        // The && binds tighter than ||, so this reads as "can seek in the requested direction, and
        // seekEnabled". seekEnabled is false while the player is locked and right after a track
        // change.
        if ((left && videoview.canSeekForward() || !left && videoview.canSeekBackward()) && seekEnabled) {
            // Controls are shown while scrubbing so the current position is visible.
            if (musicControls.getVisibility() == View.GONE) {
                musicControls.setVisibility(View.VISIBLE);
            }
            // The stream is muted during scrubbing so the repeated 700 ms jumps don't make audio
            // bursts. It is muted once, on the step that shows the scrub position, because
            // scrollStopRunnable unmutes it once.
            if (scrollPositionText.getVisibility() == View.GONE) {
                audioManager.setStreamMute(AudioManager.STREAM_MUSIC, true);
                scrollPositionText.setVisibility(View.VISIBLE);
            }
            // Each step pushes the stop check back to one second after the latest step.
            videoview.removeCallbacks(scrollStopRunnable);
            videoview.postDelayed(scrollStopRunnable, 1000);
            if (left) {
                Log.i("ViewGestureListener", "Forwarding");
                // Each accepted onScroll call moves 700 ms from the player's current position. A
                // long drag that produces 10 calls moves about 7 s.
                currentPosition = videoview.getCurrentPosition();
                currentPosition = videoview.getCurrentPosition() + 700;
                videoview.seekTo(currentPosition);
            } else {
                Log.i("ViewGestureListener", "Rewinding");
                currentPosition = videoview.getCurrentPosition();
                currentPosition = videoview.getCurrentPosition() - 700;
                videoview.seekTo(currentPosition);
            }
        }
    }

    /**
     * The left half of the screen changes brightness, the right half volume.
     *
     * @param distanceY
     * @param direction
     */
    public void onVerticalScroll(float distanceY, int direction) {
        // The fraction is doubled, so a swipe over half the screen height covers the whole range.
        // For example, 0.5 × 2 = 1.0 means full brightness or maxVolume steps.
        if (direction == VERTICAL_DIRECTION_LEFT) {
            adjustBrightness(distanceY * 2);
        } else {
            adjustVolume(distanceY * 2);
        }
    }


    public void setGestureListener() {
        // Called from every onScroll, so maxVolume is set before the first adjustVolume.
        maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    }

  
    /**
     * -1 means "capture the current level at the next step". onTouchEvent resets both to -1 on
     * finger lift, so each gesture is measured from the level it started at.
     */
    private int volumeLevel = -1;
    private float brightnessLevel = -1;
    private boolean isBrightnessAdjusting = false;


    /**
     * Computes the target volume from the level at gesture start plus the fraction of maxVolume,
     * clamped to 0 to maxVolume. It only moves volumebar. The bar's change listener applies the
     * value to the music stream and the percentage label. For example, max 15, start 5 and a
     * doubled fraction of 0.4 give (int) 6.0 + 5 = 11.
     */
    private void adjustVolume(float distanceY) {

        volumebar.setVisibility(View.VISIBLE);
        volumeText.setVisibility(View.VISIBLE);
        if (volumeLevel == -1) {
            volumeLevel = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            if (volumeLevel < 0.01f)
                volumeLevel = 0;
        }
        int targetVol = (int) (distanceY * maxVolume) + volumeLevel;
        if (targetVol > maxVolume) {
            targetVol = maxVolume;
        } else if (targetVol < 0.01f) {
            targetVol = 0;
        }
        volumebar.setProgress(targetVol);

    }

    /**
     * Reads the default display's current pixel height, which changes with orientation.
     */
    public static int getDeviceHeight(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        return metrics.heightPixels;
    }

    /**
     * Returns the current width of the device. Used to tell the left half of the screen from the right half
     *
     * @param context Application context
     * @return Returns the device width
     */
    public static int getDeviceWidth(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        return metrics.widthPixels;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // 2084 is the request code used when opening the overlay-permission screen from the popup
        // button. That screen returns no OK, so when the permission is now granted, the popup
        // hand-off is retried by clicking the button again.
        if (requestCode == 2084) {
            // The request is started only on API 23 and up (see the popup button), where
            // Settings.canDrawOverlays exists.
            if (Settings.canDrawOverlays(this)) {
                openPopupButton.performClick();
            }
            else {
                Toast.makeText(this, "Draw over other app permission not available. Closing the application", Toast.LENGTH_SHORT).show();
            }
        }
        else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        // For a plain Activity the default back handling finishes the activity. The steps below
        // stop playback and may show an interstitial on top of that.
        super.onBackPressed();
        if (videoview != null && videoview.isPlaying()) {
            videoview.stopPlayback();
        }
        if (interstitialAd != null && interstitialAd.isAdLoaded()) {
            // nextInt(3) gives 0, 1 or 2, so a loaded ad is shown on about one back press in
            // three. When no ad is loaded, finish is called explicitly.
            if (new Random().nextInt(3) == 1) {
                interstitialAd.show();
            }
        } else {
            finish();
        }
    }

    @Override
    @SuppressLint("NewApi")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        mediaFile = new VideoItem();
        // Every touch reaches this detector from onTouchEvent. The listener above turns those
        // touches into seeks, brightness and volume changes, and control toggles.
        gestureDetector = new GestureDetector(gestureListener);
        lastHorizontalScrollTime = lastVerticalScrollTime = System.currentTimeMillis();
        setContentView(R.layout.tikactivity_video_viewvideotik);
        // Publishes this instance through a static field of PlaybackConstants, where other classes
        // can reach it.
        PlaybackConstants.videoviewactivity = this;
        interstitialAd = new InterstitialAd(this, AppConfig.FB_INTRESTITIAL_AD_PUB_ID);
        try {
            interstitialAd.setAdListener(new InterstitialAdListener() {
                @Override
                public void onAdClicked(Ad ad) {}

                @Override
                public void onAdLoaded(Ad ad) {}

                @Override
                public void onError(Ad ad, AdError error) {}

                @Override
                public void onInterstitialDismissed(Ad ad) {
                    // Finishes only after the ad closes, so back leads through the ad before
                    // leaving, and then starts loading the next ad.
                    TikVideoViewActivityTik.this.finish();
                    interstitialAd.loadAd();
                }

                @Override
                public void onInterstitialDisplayed(Ad ad) {}

                @Override
                public void onLoggingImpression(Ad ad) {}
            });
            // Loading starts here so an ad may be ready by the time back is pressed. onBackPressed
            // checks isAdLoaded before showing.
            interstitialAd.loadAd();
        } catch (Exception e) {}
        // Starts the floating service with no extras. The popup button starts it again later with
        // VIDEO_PATH and START_FROM.
        startService(new Intent(this, TikFloatingViewServiceTik.class));
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // initViews must run first: it reads videoPath from the intent, which the following lines
        // use to look up the saved resume position.
        initViews();
        mediaFile.setDuration(videoview.getDuration());
        mediaFile.setPath(videoPath);
        mediaFile.setResumePosition(PlaybackPrefs.getResumePositionByPath(this, videoPath));
        // setupListeners installs startButton's click handler, so it must run before the
        // performClick that begins playback.
        setupListeners();
        startButton.performClick();
        apiClient = new GoogleApiClient.Builder(this).addApi(AppIndex.API).build();
    }

    @Override
    public void onPause() {
        Log.d("VideoView", "onPause called");
        super.onPause();
        // Records the position and whether playback was running. enlistAudioTracks also calls this
        // method directly to pause while its dialog is open.
        pausedPosition = videoview.getCurrentPosition();
        if (videoview.isPlaying()) {
            videoview.pause();
            wasPlaying = true;
        } else {
            wasPlaying = false;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d("VideoView", "onResume called");
        // For example, paused at 42000 ms while playing gives a seek to 42000 and a restart. A
        // video paused while already stopped is only re-seeked.
        if (pausedPosition > 0) {
            videoview.seekTo(pausedPosition);
            if (wasPlaying) {
                videoview.start();
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The client must be connected before AppIndexApi.start is called. onStop ends the view
        // before disconnecting, in the reverse order.
        apiClient.connect();
        // App indexing: report the start of the page view
        AppIndex.AppIndexApi.start(apiClient,
                Action.newAction("http://schema.org/ViewAction", "TikVideoViewActivityTik Page",
                Uri.parse("http://host/path"), Uri.parse("android-app://" + getPackageName() + "/http/host/path")));
    }

    public void onStart(Boolean flag) {}

    @Override
    public void onStop() {
        super.onStop();
        // App indexing: report the end of the page view
        AppIndex.AppIndexApi.end(apiClient,
                Action.newAction("http://schema.org/ViewAction", "TikVideoViewActivityTik Page",
                Uri.parse("http://host/path"), Uri.parse("android-app://" + getPackageName() + "/http/host/path")));
        apiClient.disconnect();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The seek-bar updater re-posts itself, and next and previous read the cursor, so both
        // end with this screen.
        durationHandler.removeCallbacks(updateSeekBarTime);
        videocursor.close();
    }

    /**
     * Direction codes 1–4 are up, down, left and right. Up and down only log. Left and right move
     * 1000 ms back or forward from the current position.
     */
    public void onSwipe(int direction) {
        switch (direction) {
            case 1:
                Log.d("111-SWIPE_UP-111", "111-SWIPE_UP-111");
                break;
            case 2:
                Log.d("111-SWIPE_DOWN-111", "111-SWIPE_DOWN-111");
                break;
            case 3:
                Log.d("111-SWIPE_LEFT-111", "111-SWIPE_LEFT-111");
                currentPosition = videoview.getCurrentPosition();
                currentPosition = videoview.getCurrentPosition() - 1000;
                videoview.seekTo(currentPosition);
                break;
            case 4:
                Log.d("111-SWIPE_RIGHT-111", "111-SWIPE_RIGHT-111");
                currentPosition = videoview.getCurrentPosition();
                currentPosition = videoview.getCurrentPosition() + 1000;
                videoview.seekTo(currentPosition);
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                // A finger lift ends the gesture. Resetting the baselines makes the next drag
                // measure from the then-current volume and brightness.
                volumeLevel = -1;
                brightnessLevel = -1;
                // The bars and labels shown during the drag are hidden 3 s after the finger lifts.
                volumebar.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        volumebar.setVisibility(View.GONE);
                    }
                }, 3000);
                volumeText.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        volumeText.setVisibility(View.GONE);
                    }
                }, 3000);
                brightnessBar.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        brightnessBar.setVisibility(View.GONE);
                    }
                }, 3000);
                brightnessText.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        brightnessText.setVisibility(View.GONE);
                    }
                }, 3000);
                break;
            default:
                break;
        }
        // Every event, including the lift, is then passed to the detector. Returning true keeps
        // the activity receiving the rest of each gesture.
        gestureDetector.onTouchEvent(event);
        return true;
    }

    
    /**
     * Finds the current file's position in the device video list so next and previous can step
     * from it. The cursor stays open, because loadVideoAt reads from it later; onDestroy closes it.
     */
    private void queryVideoList() {
        // Null selection and sort order mean every external video row, in the provider's default
        // order. loadVideoAt later reads the DATA, DISPLAY_NAME and DURATION columns from this
        // projection.
        videocursor = getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Video.Media._ID, MediaStore.Video.Media.DATA, MediaStore.Video.Media.DISPLAY_NAME, MediaStore.Video.Media.SIZE, MediaStore.Video.Media.DURATION}, null, null, null);
        // videoCount is the total number of rows. The next/previous wraparound and the
        // end-of-list test on completion both use it.
        videoCount = videocursor.getCount();


        if (videocursor != null && videoCount > 0) {
            int index = 0;

            // Rows are scanned in the provider's default order. currentIndex keeps its previous
            // value (0 at first) when the path isn't found.
            while (videocursor.moveToNext()) {
                String path = videocursor.getString(videocursor.getColumnIndex(MediaStore.Video.Media.DATA));
                if (path.equals(videoPath)) {
                    currentIndex = index;
                    return;
                }
                index++;
            }
        }
    }

    /**
     * Expects the launching intent to carry extras with videofilename, VideoDisplayName and
     * durations. Controls, bars and labels start hidden. The landscape, crop and pause buttons
     * start visible.
     */
    private void initViews() {
        headerView = findViewById(R.id.video_header);
        video_title = (TextView) findViewById(R.id.video_title);
        openPopupButton = (ImageView) findViewById(R.id.open_pop_up_video);
        context = this;
        activity = this;
        extras = getIntent().getExtras();
        videoPath = extras.getString("videofilename");
        mediaFile.setPath(videoPath);
        videoDisplayName = extras.getString("VideoDisplayName");
        pos2 = extras.getString("pos2");
        durations = extras.getString("durations");
        pos = extras.getInt("pos");
        scrollPositionText = (TextView) findViewById(R.id.scroll_position);
        currentPositionText = (TextView) findViewById(R.id.current_position);
        durationText = (TextView) findViewById(R.id.left_time);
        // Shows the caller's duration text until loadVideoAt replaces it with one derived from the
        // cursor.
        durationText.setText(durations);
        videoview = (VideoView) findViewById(R.id.videoView);
        startButton = (ImageButton) findViewById(R.id.play_button);
        leftPressSeekBar = (SeekBar) findViewById(R.id.left_press);
        rightPressSeekBar = (SeekBar) findViewById(R.id.right_press);
        portraitButton = (ImageButton) findViewById(R.id.switch_to_portrait);
        landscapeButton = (ImageButton) findViewById(R.id.switch_to_landscape);
        volumeText = (TextView) findViewById(R.id.textvolume);
        brightnessText = (TextView) findViewById(R.id.textbrightness);
        pauseButton = (ImageView) findViewById(R.id.pause_btn);
        playButton = (ImageView) findViewById(R.id.play_btn);
        playButton.setVisibility(View.INVISIBLE);
        pauseButton.setVisibility(View.VISIBLE);
        rel_bar = findViewById(R.id.music_controls);
        rel_bar.setVisibility(View.GONE);
        forwardButton = (ImageView) findViewById(R.id.forward_btn);
        rewindButton = (ImageView) findViewById(R.id.rewind_btn);
        videoSeekBar = (SeekBar) findViewById(R.id.video_seekbar);
        lockButton = (ImageView) findViewById(R.id.lock);
        lockedButton = (ImageView) findViewById(R.id.locked);
        lockLayout = (LinearLayout) findViewById(R.id.laylock);
        musicControls = findViewById(R.id.music_controls);
        videoview.setVideoPath(videoPath);
        mediaFile.setDuration(videoview.getDuration());
        int dotIndex = videoDisplayName.lastIndexOf('.');
        // Drops only the last extension: "clip.final.mp4" shows as "clip.final", and a name
        // without a dot is shown whole.
        video_title.setText(dotIndex >= 0 ? videoDisplayName.substring(0, dotIndex) : videoDisplayName);
        brightnessBar = (SeekBar) findViewById(R.id.brightness_seekbar);
        volumebar = (SeekBar) findViewById(R.id.volume_seekbar);
        contentResolver = getContentResolver();
        brightnessBar.setVisibility(View.GONE);
        volumebar.setVisibility(View.GONE);
        volumeText.setVisibility(View.GONE);
        brightnessText.setVisibility(View.GONE);
        landscapeButton.setVisibility(View.VISIBLE);
        portraitButton.setVisibility(View.GONE);
        lockButton.setVisibility(View.GONE);
        videoSeekBar.setVisibility(View.GONE);
        // While this screen is in front, the hardware volume keys change the music stream, the
        // same stream the volume gesture drives.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        sizeScreenButton = (ImageView) findViewById(R.id.size_screen);
        sizeScreenBackButton = (ImageView) findViewById(R.id.size_screenback);
        screenSizeText = (TextView) findViewById(R.id.screen_sizes);
        sizeScreenButton.setVisibility(View.VISIBLE);
        screenSizeText.setVisibility(View.GONE);
        sizeScreenBackButton.setVisibility(View.GONE);
        hundredScreenSizeButton = (ImageView) findViewById(R.id.hundred_screensize);
        hundredScreenSizeButton.setVisibility(View.GONE);
    }

    
    /**
     * Makes the cursor row at position the current video. It reads the path, name and duration,
     * stops the old playback, sets the new path, loads that path's saved resume position and
     * resets resumeApplied. The callers (forward, rewind) then seek, start and restart the
     * seek-bar updater.
     */
    private void loadVideoAt(int position) {

        video_column_index = videocursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA);
        videocursor.moveToPosition(position);
        videoPath = videocursor.getString(video_column_index);
        mediaFile.setPath(videoPath);

        videoDisplayName = videocursor.getString(videocursor.getColumnIndex(MediaStore.Video.Media.DISPLAY_NAME));
        video_column_index = videocursor.getColumnIndexOrThrow(MediaStore.Video.Media.DISPLAY_NAME);
        videocursor.moveToPosition(position);
        durationColumnIndex = videocursor.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION);
        durations = videocursor.getString(durationColumnIndex);
        int duration = videocursor.getInt(durationColumnIndex);
        finalTime = videocursor.getDouble(durationColumnIndex);

        // Splits milliseconds into parts. For example, 3725000 gives hours 1, minutes 125000 /
        // 60000 = 2 and seconds 5000 / 1000 = 5, so "01:02:05". A value under an hour, such as
        // 754000, gives "12:34".
        int seconds = (duration % (1000 * 60 * 60)) % (1000 * 60) / 1000;
        int minutes = (duration % (1000 * 60 * 60)) / (1000 * 60);
        int hours = duration / (1000 * 60 * 60);

        if (hours > 0) {
            durations = String.format("%02d:%02d:%02d", hours, minutes, seconds);
        } else {
            durations = String.format("%02d:%02d", minutes, seconds);
        }

        videocursor.moveToPosition(position);
        videocursor.getString(video_column_index);

        
        video_column_index = videocursor.getColumnIndexOrThrow(MediaStore.Video.Media.SIZE);

        videocursor.moveToPosition(position);

        videocursor.moveToPosition(position);

        
        // Turns off touch on both bars. The unlock handler is where they are enabled again.
        volumebar.setEnabled(false);
        brightnessBar.setEnabled(false);
        // Scrubbing is allowed again once a new file is loaded, even though the forward and rewind
        // handlers cleared it just before.
        seekEnabled = true;

        videoview.stopPlayback();
        videoview.setVideoPath(videoPath);
        mediaFile.setResumePosition(PlaybackPrefs.getResumePositionByPath(this, videoPath));
        int dotIndex = videoDisplayName.lastIndexOf('.');
        video_title.setText(dotIndex >= 0 ? videoDisplayName.substring(0, dotIndex) : videoDisplayName);
        // Seeks to 100 ms before playback starts, so the new file doesn't begin at exactly 0.
        videoview.seekTo(100);
        currentPositionText.setText("00:00");
        durationText.setText(durations);
        // These overwrite the "00:00" just set. updateSeekBarTime replaces them with the elapsed
        // time within about 100 ms once it runs.
        currentPositionText.setText(durations);
        scrollPositionText.setText(durations);

        // Lets the forward and rewind handlers apply the newly loaded file's saved resume position
        // once.
        resumeApplied = false;


    }

    boolean isLocked = false;

    /**
     * A self-repeating tick: it removes queued copies first, so the several paths that post it
     * don't stack parallel loops. It then runs every 100 ms until onDestroy or the popup button
     * removes it.
     */
    @SuppressLint("InlinedApi")

    public Runnable updateSeekBarTime = new Runnable() {
        @Override
        @SuppressLint("NewApi")
        public void run() {
            durationHandler.removeCallbacks(updateSeekBarTime);
            timeElapsed = videoview.getCurrentPosition();
            // Only a position above 0 updates the bar and saves the resume position. This keeps
            // the stored value for the path from being overwritten with 0 before playback has
            // moved.
            if (videoview.getCurrentPosition() > 0) {
                videoSeekBar.setMax(videoview.getDuration());
                videoSeekBar.setProgress(videoview.getCurrentPosition());

                mediaFile.setResumePosition(videoview.getCurrentPosition());
                mediaFile.setPath(videoPath);
                // Saves on every tick, about ten times a second, keyed by the current path.
                PlaybackPrefs.setResumePositionByPath(TikVideoViewActivityTik.this, mediaFile);
            }

            // For example, 83500 ms gives seconds 23 and minutes 1, shown as "01:23". Hours appear
            // only from 3600000 ms up.
            int seconds = (int) (timeElapsed % (1000 * 60) / 1000);

            int minutes = (int) ((timeElapsed % (1000 * 60 * 60)) / 60000);
            int hours = (int) (timeElapsed / (1000 * 60 * 60));

            String time;
            if (hours > 0) {
                time = String.format("%02d:%02d:%02d", hours, minutes, seconds);
            } else {
                time = String.format("%02d:%02d", minutes, seconds);
            }

            currentPositionText.setText(time);
            scrollPositionText.setText(time);

            durationHandler.postDelayed(this, 100);
        }
    };
    /**
     * Ensures a saved resume position is sought at most once per loaded file. loadVideoAt clears
     * it, and the start, forward and rewind handlers set it once they seek.
     */
    public boolean resumeApplied = false;
    /**
     * Wires every control and gesture-related bar. It must run after initViews, because it uses
     * the views and videoPath found there. It ends by requesting landscape orientation.
     */
    private void setupListeners() {

        getWindowManager().getDefaultDisplay();
        // The current file's index must be known before the next, previous and completion handlers
        // use currentIndex.
        queryVideoList();

        openPopupButton.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("WrongConstant")
            @Override
            public void onClick(View v) {
                // On API 23 and up without overlay permission, the settings screen is opened with
                // request code 2084. onActivityResult clicks this button again once the permission
                // is granted.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(TikVideoViewActivityTik.this)) {
                 
                    Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName()));
                    startActivityForResult(intent, 2084);
                }
                else {
                    // Stops the seek-bar loop before leaving, so it no longer saves positions for
                    // this screen.
                    durationHandler.removeCallbacks(updateSeekBarTime);
                    Intent startMainActivity = new Intent(TikVideoViewActivityTik.this, TikFloatingViewServiceTik.class);
                    startMainActivity.putExtra("VIDEO_PATH", videoPath);
                    // START_FROM carries the current position in milliseconds, so the floating
                    // window can continue from the same point.
                    startMainActivity.putExtra("START_FROM", videoview.getCurrentPosition());
                    startMainActivity.putExtra("durations", durations);
                    startMainActivity.putExtra("VideoDisplayName", videoDisplayName);
                    startMainActivity.addCategory(Intent.CATEGORY_HOME);
                    startService(startMainActivity);

                    // Going to the home screen and finishing leaves only the floating window
                    // playing.
                    Intent homeIntent = new Intent(Intent.ACTION_MAIN);
                    homeIntent.addCategory(Intent.CATEGORY_HOME);
                    homeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(homeIntent);
                    finish();
                }
            }
        });

        // The controls shown at start hide themselves after 3 s.
        musicControls.postDelayed(hideScreenControlsRunnable, 3000);

        lockedButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Locking disables the controls and sets both guard flags. Scrubbing stops through
                // seekEnabled, and tap toggles stop through isLocked.
                TikVideoViewActivityTik.this.seekEnabled = false;
                isLocked = true;
                musicControls.setVisibility(View.GONE);
                headerView.setVisibility(View.GONE);

                lockButton.setVisibility(View.VISIBLE);
                lockLayout.setEnabled(false);

                sizeScreenBackButton.setEnabled(false);
                hundredScreenSizeButton.setEnabled(false);
                screenSizeText.setEnabled(false);
                leftPressSeekBar.setEnabled(false);
                rightPressSeekBar.setEnabled(false);
                volumebar.setEnabled(false);
                brightnessBar.setEnabled(false);
                videoSeekBar.setEnabled(false);

                rewindButton.setEnabled(false);
                playButton.setEnabled(false);
                forwardButton.setEnabled(false);
                lockedButton.setTag("a");
                musicControls.setEnabled(false);
            }
        });

        hundredScreenSizeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // One of three layout buttons that cycle CROP → FIT TO SCREEN → 100% → CROP. Each
                // applies its own size and shows only the next button. This one sets the width to
                // 1000 dp converted to pixels with 150 px side margins and leaves the height as it
                // was. For example, density 2.0 gives 2000 px.
                screenSizeText.setVisibility(View.VISIBLE);
                screenSizeText.setText("100%");
                screenSizeText.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        screenSizeText.setVisibility(View.GONE);
                    }

                }, 2000);

                sizeScreenBackButton.setVisibility(View.GONE);
                hundredScreenSizeButton.setVisibility(View.GONE);
                sizeScreenButton.setVisibility(View.VISIBLE);
                DisplayMetrics displayMetrics = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                RelativeLayout.LayoutParams videoTemp = (RelativeLayout.LayoutParams) videoview.getLayoutParams();
                videoTemp.width = (int) (1000 * displayMetrics.density);
                videoTemp.leftMargin = 150;
                videoTemp.rightMargin = 150;

                videoTemp.topMargin = 0;
                videoTemp.bottomMargin = 0;
                videoview.setLayoutParams(videoTemp);

            }
        });

        sizeScreenBackButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                screenSizeText.setVisibility(View.VISIBLE);
                screenSizeText.setText("FIT TO SCREEN");
                screenSizeText.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        screenSizeText.setVisibility(View.GONE);
                    }

                }, 2000);
                sizeScreenBackButton.setVisibility(View.GONE);
                sizeScreenButton.setVisibility(View.GONE);
                hundredScreenSizeButton.setVisibility(View.VISIBLE);
                DisplayMetrics displayMetrics = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                RelativeLayout.LayoutParams videoTemp = (RelativeLayout.LayoutParams) videoview.getLayoutParams();
                // Fit sets the video to the display's full pixel size with no margins.
                videoTemp.width = displayMetrics.widthPixels;
                videoTemp.height = displayMetrics.heightPixels;
                videoTemp.leftMargin = 0;
                videoTemp.rightMargin = 0;
                videoTemp.topMargin = 0;

                videoTemp.bottomMargin = 0;
                videoview.setLayoutParams(videoTemp);
            }
        });

        sizeScreenButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                screenSizeText.setVisibility(View.VISIBLE);
                screenSizeText.setText("CROP");
                screenSizeText.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        screenSizeText.setVisibility(View.GONE);
                    }

                }, 2000);
                sizeScreenBackButton.setVisibility(View.VISIBLE);
                sizeScreenButton.setVisibility(View.GONE);
                hundredScreenSizeButton.setVisibility(View.GONE);
                DisplayMetrics displayMetrics = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                RelativeLayout.LayoutParams videoTemp = (RelativeLayout.LayoutParams) videoview.getLayoutParams();
                // Crop sets a 400 × 300 dp box with 150 px margins on all sides. For example,
                // density 3.0 gives 1200 × 900 px.
                videoTemp.width = (int) (400 * displayMetrics.density);
                videoTemp.height = (int) (300 * displayMetrics.density);
                videoTemp.leftMargin = 150;
                videoTemp.rightMargin = 150;
                videoTemp.topMargin = 150;
                videoTemp.bottomMargin = 150;
                videoview.setLayoutParams(videoTemp);
            }
        });

        lockButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Undoes every lock step and enables both bars. The play or pause icon is chosen
                // from the current playing state.
                TikVideoViewActivityTik.this.seekEnabled = true;

                lockLayout.setEnabled(true);

                lockButton.setVisibility(View.GONE);

                leftPressSeekBar.setEnabled(true);
                rightPressSeekBar.setEnabled(true);
                volumebar.setEnabled(true);
                brightnessBar.setEnabled(true);
                musicControls.setEnabled(true);
                videoSeekBar.setEnabled(true);

                rewindButton.setEnabled(true);
                playButton.setEnabled(true);
                forwardButton.setEnabled(true);

                isLocked = false;
                lockButton.setTag("b");

                videoSeekBar.setVisibility(View.VISIBLE);

                rewindButton.setVisibility(View.VISIBLE);
                forwardButton.setVisibility(View.VISIBLE);

                musicControls.setVisibility(View.VISIBLE);
                headerView.setVisibility(View.VISIBLE);

                if (videoview.isPlaying()) {
                    pauseButton.setVisibility(View.VISIBLE);
                    playButton.setVisibility(View.INVISIBLE);
                } else {
                    pauseButton.setVisibility(View.GONE);
                    playButton.setVisibility(View.VISIBLE);

                }

            }
        });

        pauseButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                

                rel_bar.setVisibility(View.VISIBLE);


                playButton.setVisibility(View.VISIBLE);
                pauseButton.setVisibility(View.GONE);
                // Cancels the pending auto-hide, so the controls stay visible while paused until a
                // tap or another hide.
                musicControls.removeCallbacks(hideScreenControlsRunnable);
                videoview.pause();

            }
        });

        playButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
              
                pauseButton.setVisibility(View.VISIBLE);
                playButton.setVisibility(View.INVISIBLE);
                startButton.setVisibility(View.GONE);
                
                // After play, the controls hide in 1 s.
                musicControls.postDelayed(hideScreenControlsRunnable, 1000);
                fullScreenFlag = 1;
                videoview.start();

            }
        });

        forwardButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                TikVideoViewActivityTik.this.seekEnabled = false;
                // Going forward from the last row wraps to 0. A stale index past the end leaves
                // currentIndex unchanged.
                if (currentIndex + 1 == videoCount) {
                    currentIndex = 0;
                } else {
                    if (currentIndex + 1 < videoCount) {
                        currentIndex = currentIndex + 1;
                    }
                }
                videoview.stopPlayback();

                loadVideoAt(currentIndex);

                if (oneTimeOnly == 0) {

                    videoSeekBar.setMax((int) finalTime);

                    oneTimeOnly = 1;
                }

                // finalTime comes from the cursor's DURATION column, read in loadVideoAt.
                videoSeekBar.setMax((int) finalTime);
                startButton.setVisibility(View.GONE);
              
                playButton.setVisibility(View.INVISIBLE);
                pauseButton.setVisibility(View.VISIBLE);
                videoSeekBar.setVisibility(View.VISIBLE);

                // startButton's stop branch puts the surface on top. Starting again puts it back
                // under the controls.
                videoview.setZOrderOnTop(false);

                // A saved resume position is applied only once per loaded file. loadVideoAt resets
                // resumeApplied.
                if (mediaFile.getResumePosition() > 0 && !resumeApplied) {

                    videoview.seekTo(mediaFile.getResumePosition());
                    resumeApplied = true;
                }

                videoview.start();

                timeElapsed = videoview.getCurrentPosition();
                videoSeekBar.setProgress((int) timeElapsed);

                // Restarts the position loop, which loadVideoAt does not do.
                durationHandler.postDelayed(updateSeekBarTime, 100);

                rel_bar.setVisibility(View.VISIBLE);

                musicControls.postDelayed(hideScreenControlsRunnable, 3000);

            }

        });

        rewindButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                TikVideoViewActivityTik.this.seekEnabled = false;
                // Going back from index 0 wraps to the end.
                if (currentIndex == 0) {
                    currentIndex = videoCount;
                }
                if (currentIndex - 1 < videoCount && currentIndex - 1 >= 0) {
                    videoview.stopPlayback();

                    loadVideoAt(currentIndex - 1);

                    currentIndex = currentIndex - 1;

                }

                if (oneTimeOnly == 0) {

                    videoSeekBar.setMax((int) finalTime);

                    oneTimeOnly = 1;
                }

                videoSeekBar.setMax((int) finalTime);

                startButton.setVisibility(View.GONE);
           
                playButton.setVisibility(View.INVISIBLE);
                pauseButton.setVisibility(View.VISIBLE);

                videoSeekBar.setVisibility(View.VISIBLE);

                videoview.setZOrderOnTop(false);

                if (mediaFile.getResumePosition() > 0 && !resumeApplied) {

                    videoview.seekTo(mediaFile.getResumePosition());
                    resumeApplied = true;
                }

                videoview.start();

                timeElapsed = videoview.getCurrentPosition();
                videoSeekBar.setProgress((int) timeElapsed);

                durationHandler.postDelayed(updateSeekBarTime, 100);

                rel_bar.setVisibility(View.VISIBLE);
             
                musicControls.postDelayed(hideScreenControlsRunnable, 3000);
            }

        });

        videoSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            int lastProgress = 0;

            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (videoview != null) {
                    // Only user drags seek. updateSeekBarTime's setProgress calls arrive with
                    // fromUser false, so the bar doesn't seek the video back on every tick.
                    if (fromUser) {
                        lastProgress = progress;
                        videoview.seekTo(lastProgress);
                    }
                }
            }

            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        videoview.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

            @Override
            public void onCompletion(MediaPlayer mp) {
                // Clears the stored resume position, so a finished video starts from the beginning
                // next time.
                mediaFile.setResumePosition(0);
                PlaybackPrefs.setResumePositionByPath(TikVideoViewActivityTik.this, mediaFile);
                // At the last row, playback stops and the controls hide at once. Otherwise it
                // advances through the forward handler, so the last video does not wrap to the
                // first.
                if (currentIndex + 1 == videoCount) {

                    playButton.setVisibility(View.VISIBLE);
                    pauseButton.setVisibility(View.GONE);
                    startButton.setVisibility(View.VISIBLE);

                    musicControls.post(hideScreenControlsRunnable);

                } else {

                    forwardButton.performClick();
                }
            }
        });
        handler = new Handler();
        // Keeps the display from sleeping while the video view is shown.
        videoview.setKeepScreenOn(true);

    

        portraitButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                landscapeButton.setVisibility(View.VISIBLE);
                portraitButton.setVisibility(View.GONE);
                // The two orientation buttons each request their orientation and show the other
                // button.
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

            }
        });

        landscapeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                landscapeButton.setVisibility(View.GONE);

                portraitButton.setVisibility(View.VISIBLE);
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

            }
        });
        // Starts every session in landscape, with the portrait button showing.
        landscapeButton.performClick();

        window = getWindow();

        brightnessBar.setMax(100);

        rightPressSeekBar.setMax(100);

        // The bar's range is the music stream's own 0–max step scale, starting at the current
        // volume. The change listener is attached only after this setProgress, so this setProgress
        // doesn't trigger it.
        volumebar.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
        volumebar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
        volumebar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                // Applies every change, including setProgress calls from adjustVolume. Flags 0
                // means the change shows no system volume UI.
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
                // The label shows a percentage of maxVolume. For example, progress 11 of 15 gives
                // 1100 / 15 = 73.
                int volumeLevel = progress > 0 ? (progress * 100) / maxVolume : progress;
                volumeText.setText(String.valueOf(volumeLevel));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {


            }
        });
        volumebar.setKeyProgressIncrement(1);

        brightnessBar.setKeyProgressIncrement(1);

        try {
            systemBrightness = android.provider.Settings.System.getInt(contentResolver, android.provider.Settings.System.SCREEN_BRIGHTNESS);
        } catch (Settings.SettingNotFoundException e) {

            Log.e("Error", "Cannot access system brightness");
            e.printStackTrace();
        }

        videoview.requestFocus();
        // An empty click listener makes the bar clickable, so taps on it are handled by the bar
        // and don't fall through to onTouchEvent's gestures.
        musicControls.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

            }
        });

        startButton.setOnClickListener(new View.OnClickListener() {

            @SuppressLint({"InlinedApi", "NewApi"})
            @SuppressWarnings("deprecation")
            public void onClick(View v) {

                // The same button stops playback when the video is playing and starts it
                // otherwise. onCreate clicks it once to begin.
                if (videoview.isPlaying()) {
                    videoview.stopPlayback();
                    videoview.setZOrderOnTop(true);
                } else {
                    finalTime = videoview.getDuration();
                    videoSeekBar.setMax((int) finalTime);
                    startButton.setVisibility(View.GONE);

                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                    getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    fullScreenFlag = 1;

                    playButton.setVisibility(View.INVISIBLE);
                    pauseButton.setVisibility(View.VISIBLE);
                    videoSeekBar.setVisibility(View.VISIBLE);

                    videoview.setZOrderOnTop(false);

                    videoview.start();
                    // A START_FROM extra takes precedence over the saved resume position. It is
                    // removed after use, so a later click falls through to the resume branch.
                    if (getIntent().hasExtra("START_FROM")) {
                        videoview.seekTo(extras.getInt("START_FROM"));
                        getIntent().removeExtra("START_FROM");
                    } else if (mediaFile.getResumePosition() > 0 && !resumeApplied) {
                        videoview.seekTo(mediaFile.getResumePosition());
                        resumeApplied = true;
                    }

                    timeElapsed = videoview.getCurrentPosition();
                    videoSeekBar.setProgress((int) timeElapsed);

                    // The first tick comes after 10 ms rather than 100, so the labels update right
                    // after start.
                    durationHandler.postDelayed(updateSeekBarTime, 10);

                    rel_bar.setVisibility(View.VISIBLE);

                    headerView.setVisibility(View.VISIBLE);

                    if (oneTimeOnly == 0) {

                        videoSeekBar.setMax((int) finalTime);

                        oneTimeOnly = 1;
                    }
                }
            }
        });

        videoview.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

            @Override
            public void onPrepared(MediaPlayer media) {
                // Clears the view's background color once frames are ready.
                videoview.setBackgroundColor(Color.TRANSPARENT);

                // The lists and selection are rebuilt for each prepared file, so tracks from the
                // previous video don't carry over.
                audioTrackNames = new ArrayList<String>();
                audioTrackIndices = new ArrayList<Integer>();
                selectedAudioTrack = -1;
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
                    findViewById(R.id.ic_audio_tracks).setVisibility(View.VISIBLE);
                    MediaPlayer.TrackInfo[] trackInfo = media.getTrackInfo();
                    String language;
                    int noOfunNamedAudioTracks = 0;
                    for (int i = 0; i < trackInfo.length; i++) {
                        if (trackInfo[i].getTrackType() == MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_AUDIO) {
                            language = trackInfo[i].getLanguage();
   
                            // "und" is the ISO 639 code for an undetermined language. Such tracks,
                            // and tracks with no language, get numbered labels, "Audio track #1"
                            // first. A named track shows its language in that language, for
                            // example "fr" shows as "français".
                            if (language.equals("und") || language.isEmpty()) {
                                language = "Audio track #" + ++noOfunNamedAudioTracks;
                            } else {
                                Locale loc = new Locale(language);
                                language = loc.getDisplayLanguage(loc);
                            }
                            audioTrackNames.add(language);
                            audioTrackIndices.add(i);
                            Log.d("AudioTrack", i + " : " + language);
                        }
                    }
                    if (!audioTrackIndices.isEmpty()) {
                        // The first audio track starts as the selection, matching the checked
                        // button in the track dialog.
                        selectedAudioTrack = audioTrackIndices.get(0);
                    }
                    mediaPlayer = media;
                }
            }
        });
    }

}
