/*
 * Plays one video file in a draggable overlay window that is added straight to the WindowManager,
 * and can hand playback to the full-screen activity. onStartCommand copies the intent extras into
 * fields, and initFloatingView then builds the window, wires the controls and starts
 * progressRunnable, which keeps the seek bar and position text current every 100 ms. All shared
 * playback state (cursor, index, views, seek bar, handlers) lives on the activity held in
 * PlaybackConstants.videoviewactivity, so that activity must exist and hold an open cursor before
 * a video completes. When a video finishes, the completion listener either marks the end of the
 * list or loads the next row into the activity through get_video and then stops this service,
 * whose onDestroy removes the window.
 */
package com.melvaren.popupvideo.services;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Service;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.IBinder;
import android.provider.MediaStore;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.melvaren.popupvideo.R;
import com.melvaren.popupvideo.activities.TikVideoViewActivityTik;
import com.melvaren.popupvideo.common.PlaybackConstants;
import com.melvaren.popupvideo.common.PlaybackPrefs;

public class TikFloatingViewServiceTik extends Service {
    /**
     * Loads the cursor row at videoPosition into the activity's player, labels and mediaFile,
     * using the cursor that init_phone_video_grid has just replaced. video_column_index is reused
     * for three columns in turn (DATA, DISPLAY_NAME, SIZE), so any reader of it after this call
     * gets the SIZE column index.
     */
    @SuppressLint("NewApi")
    public void get_video(final int videoPosition) {
    	// Re-queries the cursor before reading from it.
    	init_phone_video_grid();
    	// If the DATA column is missing, the exception is only printed and video_column_index
    	// keeps its previous value for the path read below.
    	try{
    	    PlaybackConstants.videoviewactivity.video_column_index = PlaybackConstants.videoviewactivity.videocursor
	    	    .getColumnIndexOrThrow(MediaStore.Video.Media.DATA);
    	}catch (IllegalArgumentException e) {
	    	e.printStackTrace();
	}
	// moveToPosition takes a 0-based row, unlike the 1-based currentIndex that
	// init_phone_video_grid stores.
	PlaybackConstants.videoviewactivity.videocursor.moveToPosition(videoPosition);
	PlaybackConstants.videoviewactivity.videoPath = PlaybackConstants.videoviewactivity.videocursor
		.getString(PlaybackConstants.videoviewactivity.video_column_index);
	PlaybackConstants.videoviewactivity.mediaFile.setPath(PlaybackConstants.videoviewactivity.videoPath);

	PlaybackConstants.videoviewactivity.videoDisplayName=PlaybackConstants.videoviewactivity.videocursor
	.getString(PlaybackConstants.videoviewactivity.videocursor.getColumnIndex(android.provider.MediaStore.Video.Media.DISPLAY_NAME));

	PlaybackConstants.videoviewactivity.video_column_index = PlaybackConstants.videoviewactivity.videocursor
		.getColumnIndexOrThrow(android.provider.MediaStore.Video.Media.DISPLAY_NAME);

	PlaybackConstants.videoviewactivity.videocursor.moveToPosition(videoPosition);
	PlaybackConstants.videoviewactivity.durationColumnIndex =PlaybackConstants.videoviewactivity.videocursor
		.getColumnIndexOrThrow(android.provider.MediaStore.Video.Media.DURATION);

	// The raw duration string set here is overwritten with the formatted text further down.
	// finalTime keeps the same value in milliseconds as a double for the seek bar maximum.
	PlaybackConstants.videoviewactivity.durations = PlaybackConstants.videoviewactivity.videocursor
		.getString(PlaybackConstants.videoviewactivity.durationColumnIndex);
	int dur =PlaybackConstants.videoviewactivity.videocursor
		.getInt(PlaybackConstants.videoviewactivity.durationColumnIndex);
	PlaybackConstants.videoviewactivity.finalTime =PlaybackConstants.videoviewactivity.videocursor
		.getDouble(PlaybackConstants.videoviewactivity.durationColumnIndex);

	// Splits milliseconds into clock parts, for example 3725000 ms gives 1 hour, 125000 ms left,
	// so 2 minutes and 5 seconds, which prints as "01:02:05".
	int minutes = (dur % (1000 * 60 * 60)) / (1000 * 60);
	int seconds = ((dur % (1000 * 60 * 60)) % (1000 * 60)) / 1000;
	String mediaDuration;
	// Hours are shown only when the video is at least an hour long, so 125000 ms prints as "02:05"
	// with no hour field.
	if (dur / (1000 * 60 * 60) > 0) {
	    int hours = dur / (1000 * 60 * 60);
	    mediaDuration = String.format("%02d:%02d:%02d", hours, minutes, seconds);
	} else {
	    mediaDuration = String.format("%02d:%02d", minutes, seconds);
	}
	PlaybackConstants.videoviewactivity.durations = mediaDuration;
	PlaybackConstants.videoviewactivity.videocursor.moveToPosition(videoPosition);
	PlaybackConstants.videoviewactivity.videocursor
		.getString(PlaybackConstants.videoviewactivity.video_column_index);
	PlaybackConstants.videoviewactivity.video_column_index = PlaybackConstants.videoviewactivity.videocursor
		.getColumnIndexOrThrow(android.provider.MediaStore.Video.Media.SIZE);

	PlaybackConstants.videoviewactivity.videocursor.moveToPosition(videoPosition);
	PlaybackConstants.videoviewactivity.videocursor.moveToPosition(videoPosition);
	// The activity's volume and brightness bars are disabled while the new file is loaded, and
	// seekEnabled is set so the activity's seek handling accepts input.
	PlaybackConstants.videoviewactivity.volumebar.setEnabled(false);
	PlaybackConstants.videoviewactivity.brightnessBar.setEnabled(false);
	PlaybackConstants.videoviewactivity.seekEnabled = true;
	PlaybackConstants.videoviewactivity.videoview.stopPlayback();
	PlaybackConstants.videoviewactivity.videoview.setVideoPath(PlaybackConstants.videoviewactivity.videoPath);
	// The saved resume position is looked up by file path, so the same file keeps its saved place
	// wherever it sits in the cursor.
	PlaybackConstants.videoviewactivity.mediaFile.setResumePosition(PlaybackPrefs.getResumePositionByPath(PlaybackConstants.videoviewactivity, PlaybackConstants.videoviewactivity.videoPath));
	// Removes the extension from the display name, so "clip.mp4" becomes "clip". A name with no
	// dot is used unchanged.
	int dotIndex = PlaybackConstants.videoviewactivity.videoDisplayName.lastIndexOf('.');
	PlaybackConstants.videoviewactivity.video_title.setText(dotIndex >= 0 ? PlaybackConstants.videoviewactivity.videoDisplayName.substring(0, dotIndex) : PlaybackConstants.videoviewactivity.videoDisplayName);
	PlaybackConstants.videoviewactivity.videoview.seekTo(100);
	PlaybackConstants.videoviewactivity.currentPositionText.setText("00:00");
	PlaybackConstants.videoviewactivity.durationText.setText(PlaybackConstants.videoviewactivity.durations);
	PlaybackConstants.videoviewactivity.currentPositionText.setText(PlaybackConstants.videoviewactivity.durations);
	PlaybackConstants.videoviewactivity.scrollPositionText.setText(PlaybackConstants.videoviewactivity.durations);
	// Clearing resumeApplied lets the completion handler seek to the saved position once for this
	// newly loaded file.
	PlaybackConstants.videoviewactivity.resumeApplied = false;
    }

    /**
     * Queries all external videos and sets currentIndex to the 1-based row of videoPath. The
     * cursor it replaces is closed first, and the new one stays open for get_video. getCount is
     * called before the null check, so a null cursor throws here.
     */
    public void init_phone_video_grid() {
	String selection = null;
	String[] selectionArgs = null;
	String sortOrder = null;
	String[] proj = { MediaStore.Video.Media._ID, MediaStore.Video.Media.DATA, MediaStore.Video.Media.DISPLAY_NAME,
		MediaStore.Video.Media.SIZE, MediaStore.Video.Media.DURATION };
	// The previous cursor is closed before it is replaced, so this call needs a non-null cursor
	// already set on the activity.
	PlaybackConstants.videoviewactivity.videocursor.close();
	PlaybackConstants.videoviewactivity.videocursor = PlaybackConstants.videoviewactivity.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, proj, selection, selectionArgs, sortOrder);
	PlaybackConstants.videoviewactivity.videoCount = PlaybackConstants.videoviewactivity.videocursor.getCount();
	if (PlaybackConstants.videoviewactivity.videocursor != null && PlaybackConstants.videoviewactivity.videoCount > 0) {
		int index_list = 1;
	    // Rows are compared with this service's videoPath field and not the activity's path. When
	    // no row matches, currentIndex keeps its old value.
	    while (PlaybackConstants.videoviewactivity.videocursor.moveToNext()) {
	       String rowPath = PlaybackConstants.videoviewactivity.videocursor.getString(PlaybackConstants.videoviewactivity.videocursor.getColumnIndex(MediaStore.Video.Media.DATA));
	       if (rowPath.equals(videoPath)) {
	    	   PlaybackConstants.videoviewactivity.currentIndex = index_list;
	    	   // the cursor stays open for get_video
	    	   return;
	        }
	        index_list++;
	       }
	}
    }

    /**
     * The window manager and the inflated window, kept so a later start or onDestroy can remove
     * the same view.
     */
    private WindowManager windowManager;
    private View rootView;

    /**
     * Set from intent extras in onStartCommand before initFloatingView reads them.
     */
    String videoPath = null;
    View controlsView;
    ImageView playPauseButton;
    TextView positionText;
    VideoView videoView;

    TextView leftTimeView;
    SeekBar seekBar;
    String durationText;

    /**
     * Hides the controls and play button only if they are still visible. The single-tap handler
     * posts it 5 s after each tap.
     */
    private Runnable hideControlsRunnable = new Runnable() {
	@Override
	public void run() {
	    try {
		if (controlsView.getVisibility() == View.VISIBLE) {
		    playPauseButton.setVisibility(View.GONE);
		    controlsView.setVisibility(View.GONE);
		}
	    } catch (Exception e) {
		e.printStackTrace();
	    }
	}
    };

    String displayName;
    /**
     * Start offset in milliseconds from the START_FROM extra, -1 when the extra is absent.
     */
    int startPosition;

    /**
     * Builds and shows the overlay, then wires every listener. windowManager is assigned only
     * after the removal check, which is sound because rootView is non-null only after an earlier
     * call has set windowManager.
     */
    @SuppressLint("WrongConstant")
    private void initFloatingView() {
	// A popup already shown is replaced, so a second start leaves one window.
	if (rootView != null && rootView.getParent() != null) {
	    windowManager.removeView(rootView);
	}
	rootView = LayoutInflater.from(this).inflate(R.layout.tiklayout_floating_widgetvideotik, null);

	// Full width, content height, TYPE_PHONE overlay. FLAG_NOT_FOCUSABLE keeps key input going to
	// the windows underneath.
	WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams(
		WindowManager.LayoutParams.MATCH_PARENT,
		WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_PHONE,
		WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);

	// With TOP gravity, x and y are offsets from the top edge, and the drag handler changes them.
	layoutParams.gravity = Gravity.TOP;
	layoutParams.x = 0;
	layoutParams.y = 0;

	windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
	windowManager.addView(rootView, layoutParams);
	View expandedContainer = rootView.findViewById(R.id.expanded_container);
	playPauseButton = (ImageView) rootView.findViewById(R.id.play_pause_btn);
	leftTimeView = (TextView) rootView.findViewById(R.id.left_time);
	leftTimeView.setText(durationText);
	positionText = (TextView) rootView.findViewById(R.id.current_position);
	controlsView = rootView.findViewById(R.id.music_controls);
	seekBar = (SeekBar) rootView.findViewById(R.id.video_seekbar);
	videoView = (VideoView) rootView.findViewById(R.id.pop_up_video);
	// Playback starts before the seek to startPosition, so the seek is applied to a player that is
	// already starting.
	videoView.setVideoPath(videoPath);
	videoView.start();

	videoView.seekTo(startPosition);

	// Starts the 100 ms progress loop, which reschedules itself from progressRunnable.
	videoView.postDelayed(progressRunnable, 100);

	// Toggles playback and swaps the icon to match the new state, play while paused and pause
	// while playing.
	playPauseButton.setOnClickListener(new View.OnClickListener() {
	    @Override
	    public void onClick(View view) {
		if (videoView.isPlaying()) {
		    videoView.pause();
		    playPauseButton.setImageDrawable(getApplicationContext().getResources()
			    .getDrawable(R.drawable.ic_action_play));
		} else {
		    videoView.start();
		    playPauseButton.setImageDrawable(getApplicationContext().getResources()
			    .getDrawable(R.drawable.ic_action_pause));
		}
	    }
	});

	// Runs when the popup video ends and drives the activity's player and list, not this window.
	videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
	    @Override
	    public void onCompletion(MediaPlayer mp) {

		// Storing a resume position of 0 makes the finished file start from the beginning next
		// time.
		PlaybackConstants.videoviewactivity.mediaFile.setResumePosition(0);
		PlaybackPrefs.setResumePositionByPath(PlaybackConstants.videoviewactivity, PlaybackConstants.videoviewactivity.mediaFile);
		// currentIndex + 1 == videoCount is treated as the last item, so the branch at the
		// next equal test inside else never runs.
		if (PlaybackConstants.videoviewactivity.currentIndex + 1 == PlaybackConstants.videoviewactivity.videoCount) {
		    // End-of-list case, for example videoCount 5 and currentIndex 4, shows the activity's
		    // play and start buttons and hides its controls.
		    PlaybackConstants.videoviewactivity.playButton.setVisibility(View.VISIBLE);
		    PlaybackConstants.videoviewactivity.pauseButton.setVisibility(View.GONE);
		    PlaybackConstants.videoviewactivity.startButton.setVisibility(View.VISIBLE);
		    PlaybackConstants.videoviewactivity.musicControls.post(PlaybackConstants.videoviewactivity.hideScreenControlsRunnable);

		}
		else {
		    // In the else branch currentIndex + 1 is below videoCount, so the index is simply
		    // incremented, for example 2 becomes 3.
		    PlaybackConstants.videoviewactivity.seekEnabled = false;
		    if (PlaybackConstants.videoviewactivity.currentIndex + 1 == PlaybackConstants.videoviewactivity.videoCount) {
			PlaybackConstants.videoviewactivity.currentIndex = 0;
		    } else if (PlaybackConstants.videoviewactivity.currentIndex + 1 < PlaybackConstants.videoviewactivity.videoCount) {
			PlaybackConstants.videoviewactivity.currentIndex = PlaybackConstants.videoviewactivity.currentIndex + 1;
		    }
		    // The argument is evaluated before get_video re-runs the query, which may reassign
		    // currentIndex from this service's videoPath.
		    PlaybackConstants.videoviewactivity.videoview.stopPlayback();
		    // get_video reads currentIndex, so the index must be updated before this call.
		    get_video(PlaybackConstants.videoviewactivity.currentIndex);
		    // oneTimeOnly is static and shared with the activity; setMax is applied again
		    // unconditionally below either way.
		    if (TikVideoViewActivityTik.oneTimeOnly == 0) {

			PlaybackConstants.videoviewactivity.videoSeekBar.setMax((int) PlaybackConstants.videoviewactivity.finalTime);
			TikVideoViewActivityTik.oneTimeOnly = 1;
		    }
		    PlaybackConstants.videoviewactivity.videoSeekBar.setMax((int) PlaybackConstants.videoviewactivity.finalTime);

		    PlaybackConstants.videoviewactivity.startButton.setVisibility(View.GONE);
		    PlaybackConstants.videoviewactivity.playButton.setVisibility(View.INVISIBLE);
		    PlaybackConstants.videoviewactivity.pauseButton.setVisibility(View.VISIBLE);
		    PlaybackConstants.videoviewactivity.videoSeekBar.setVisibility(View.VISIBLE);
		    PlaybackConstants.videoviewactivity.videoview.setZOrderOnTop(false);
		    // Seeks to the saved position only once per loaded video, guarded by resumeApplied.
		    if (PlaybackConstants.videoviewactivity.mediaFile.getResumePosition() > 0) {
			if (!PlaybackConstants.videoviewactivity.resumeApplied) {
			    PlaybackConstants.videoviewactivity.videoview.seekTo(PlaybackConstants.videoviewactivity.mediaFile.getResumePosition());
			    PlaybackConstants.videoviewactivity.resumeApplied = true;
			}
		    }
		    // Starts the activity's player and syncs its seek bar with the current position, then
		    // schedules the activity's own 100 ms seek update and a 3 s control hide.
		    PlaybackConstants.videoviewactivity.videoview.start();
		    PlaybackConstants.videoviewactivity.timeElapsed = PlaybackConstants.videoviewactivity.videoview.getCurrentPosition();
		    PlaybackConstants.videoviewactivity.videoSeekBar.setProgress((int) PlaybackConstants.videoviewactivity.timeElapsed);

		    PlaybackConstants.videoviewactivity.durationHandler.postDelayed(PlaybackConstants.videoviewactivity.updateSeekBarTime, 100);
		    PlaybackConstants.videoviewactivity.rel_bar.setVisibility(View.VISIBLE);
		    PlaybackConstants.videoviewactivity.musicControls.postDelayed(PlaybackConstants.videoviewactivity.hideScreenControlsRunnable, 3000);
		    // stopSelf only requests the stop, so the click below still runs. It calls the
		    // activity button's listener synchronously.
		    stopSelf();
		    PlaybackConstants.videoviewactivity.openPopupButton.performClick();
		}

	    }
	});

	// Only user drags (fromUser true) seek the video, so the setProgress calls in progressRunnable
	// don't cause seeks.
	seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
	    @Override
	    public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
		if (videoView != null && b) {
		    videoView.seekTo(i);
		}
	    }

	    @Override
	    public void onStartTrackingTouch(SeekBar seekBar) {
	    }

	    @Override
	    public void onStopTrackingTouch(SeekBar seekBar) {

	    }
	});

	videoView.setKeepScreenOn(true);

	ImageView close = (ImageView) rootView.findViewById(R.id.close_btn);
	close.setOnClickListener(new View.OnClickListener() {
	    @Override
	    public void onClick(View view) {
		// Stopping the service lets onDestroy remove the overlay window.
		stopSelf();
	    }
	});

	ImageView open_full_video = (ImageView) rootView.findViewById(R.id.open_full_video);
	open_full_video.setOnClickListener(new View.OnClickListener() {
	    @Override
	    public void onClick(View view) {
		// Hands the current file and live position to the activity under its own extra keys, then
		// stops the service so the overlay closes.
		Intent intent = new Intent(TikFloatingViewServiceTik.this,
			TikVideoViewActivityTik.class);
		intent.putExtra("videofilename", videoPath);
		intent.putExtra("durations", durationText);
		intent.putExtra("START_FROM", videoView.getCurrentPosition());
		intent.putExtra("VideoDisplayName", displayName);
		intent.putExtra("pos2", "");
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
		stopSelf();
	    }
	});

	View dragReceiver = rootView.findViewById(R.id.root_container);
	// Every event is first given to gestureDetector so single taps can toggle the controls, and
	// the switch below handles dragging.
	dragReceiver.setOnTouchListener(new View.OnTouchListener() {
	    private int startLeft, startTop;
	    private float downRawX, downRawY;

	    @Override
	    public boolean onTouch(View view, MotionEvent event) {
		gestureDetector.onTouchEvent(event);

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
		    // The window's offset and the finger's screen position are recorded at touch-down, and
		    // every move is measured from them.
		    startLeft = layoutParams.x;
		    startTop = layoutParams.y;

		    downRawX = event.getRawX();
		    downRawY = event.getRawY();

		    return true;
		case MotionEvent.ACTION_UP:
		    // The tap test compares signed distances with 10 px. The expand step also needs
		    // hasNoRootView to return true.
		    int xDiff = (int) (event.getRawX() - downRawX);
		    int yDiff = (int) (event.getRawY() - downRawY);
		    if (xDiff < 10 && yDiff < 10 && hasNoRootView()) {
			expandedContainer.setVisibility(View.VISIBLE);
		    }
		    return true;
		case MotionEvent.ACTION_MOVE:
		    // Raw screen coordinates are used because the view itself moves during the drag. A 30
		    // px move right from x 0 places the window at x 30.
		    int left = startLeft + (int) (event.getRawX() - downRawX);
		    int top = startTop + (int) (event.getRawY() - downRawY);
		    layoutParams.x = left;
		    layoutParams.y = top;
		    // Applies the new offset to the window that is already shown.
		    windowManager.updateViewLayout(rootView, layoutParams);
		    return true;
		}
		return false;
	    }
	});
    }

    /**
     * True only before initFloatingView has inflated a view.
     */
    private boolean hasNoRootView() {
	return rootView == null;
    }

    @Override
    public IBinder onBind(Intent intent) {
	// Binding is not supported, so the service runs only through startService.
	return null;
    }

    @Override
    public void onCreate() {
	super.onCreate();
	// The detector is created here, before onStartCommand, because the touch listener feeds it
	// every event.
	gestureDetector = new GestureDetector(gestureListener);
    }

    @Override
    public void onDestroy() {
	super.onDestroy();
	// The view is only removed when initFloatingView ran far enough to add rootView.
	if (rootView != null && rootView.getParent() != null) {
	    // Removes the overlay, which stays on screen until the service is destroyed.
	    windowManager.removeView(rootView);
	}
    }

    @SuppressLint("WrongConstant")
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
	super.onStartCommand(intent, flags, startId);
	try {
	    // A null intent or missing extras throws inside this try block, and the catch block stops
	    // the service.
	    videoPath = intent.getExtras().getString("VIDEO_PATH");
	    displayName = intent.getExtras().getString("VideoDisplayName");
	    // -1 is the default when the caller gives no start position.
	    startPosition = intent.getExtras().getInt("START_FROM", -1);
	    durationText = intent.getExtras().getString("durations");
	    initFloatingView();
	} catch (Exception e) {
	    stopSelf();
	}
	// START_STICKY asks the system to restart the service after it is killed.
	return Service.START_STICKY;
    }

    GestureDetector gestureDetector;
    GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	public boolean onSingleTapConfirmed(MotionEvent e) {
	    // Any pending hide is cancelled first, so the 5 s timer restarts from each tap.
	    controlsView.removeCallbacks(hideControlsRunnable);
	    if (controlsView.getVisibility() == View.GONE) {
		controlsView.setVisibility(View.VISIBLE);
		playPauseButton.setVisibility(View.VISIBLE);
	    } else {
		controlsView.setVisibility(View.GONE);
		playPauseButton.setVisibility(View.GONE);
	    }
	    controlsView.postDelayed(hideControlsRunnable, 5000);

	    return super.onSingleTapConfirmed(e);
	}
    };

    private Runnable progressRunnable = new Runnable() {
	@SuppressLint("NewApi")
	@Override
	public void run() {
	    try {
		// Drops any queued copy of itself so reposting never stacks up parallel loops.
		videoView.removeCallbacks(progressRunnable);
		double timeElapsed = videoView.getCurrentPosition();
		// The seek bar maximum and progress are updated only once playback has moved past 0.
		if (timeElapsed > 0) {
		    seekBar.setMax(videoView.getDuration());
		    seekBar.setProgress((int) timeElapsed);
		}
		// Same split as in get_video: 61000 ms shows "01:01".
		int minutes = (int) (timeElapsed % (1000 * 60 * 60) / (1000 * 60));
		int seconds = (int) (((timeElapsed % (1000 * 60 * 60)) % (1000 * 60)) / 1000);
		String mediaDuration;
		if (((int) (timeElapsed / (1000 * 60 * 60))) > 0) {
		    int hours = (int) (timeElapsed / (1000 * 60 * 60));
		    mediaDuration = String.format("%02d:%02d:%02d", hours, minutes, seconds);
		} else {
		    mediaDuration = String.format("%02d:%02d", minutes, seconds);
		}
		positionText.setText(mediaDuration);
		// Reschedules itself every 100 ms. An exception above skips this line and ends the loop.
		videoView.postDelayed(this, 100);
	    } catch (Exception e) {
		e.printStackTrace();
	    }
	}
    };

}
