/*
 * Stores playback state in the app's default shared preferences: the last played media under a
 * fixed key and each video's resume position under its own path as key.
 */
package com.melvaren.popupvideo.common;

import android.content.Context;
import android.preference.PreferenceManager;

import com.melvaren.popupvideo.model.VideoItem;

public class PlaybackPrefs {

	public static String getLastPlayedMedia(Context ctx) {
		// Returns null when nothing has been stored yet.
		return PreferenceManager
				.getDefaultSharedPreferences(ctx)
				.getString(
						PlaybackConstants.LAST_PLAYED_MEDIA,
						null);
	}

	// Resume positions are stored under the media path as key.
	public static int getResumePositionByPath(Context ctx, String path) {
		// A path never stored resumes from 0.
		return PreferenceManager.getDefaultSharedPreferences(ctx).getInt(
				path, 0);
	}

	public static void setLastPlayedMedia(Context ctx, String media) {
		PreferenceManager
				.getDefaultSharedPreferences(ctx)
				.edit()
				.putString(
						PlaybackConstants.LAST_PLAYED_MEDIA,
						media).commit();
	}

	public static void setResumePositionByPath(Context ctx, VideoItem data) {
		// commit writes before returning, so a following getResumePositionByPath sees the new
		// value.
		PreferenceManager.getDefaultSharedPreferences(ctx).edit()
				.putInt(data.getPath(), data.getResumePosition()).commit();
	}

}
