/*
 * Holds shared string keys: media column names for video and audio, the extras a folder row passes
 * to the video list screen, and preference keys, plus one static activity reference that any class
 * can read or set.
 */
package com.melvaren.popupvideo.common;

import com.melvaren.popupvideo.activities.TikVideoViewActivityTik;

public class PlaybackConstants {
    /**
     * The video and audio names are the same strings, so both sets name the same columns.
     */
    public static final String VIDEO_ID = "_id";
    public static final String VIDEO_DISPLAY_NAME = "_display_name";
    public static final String VIDEO_DATA = "_data";
    public static final String VIDEO_DURATION = "duration";
    public static final String VIDEO_SIZE = "_size";
    
    public static final String AUDIO_ID = "_id";
    public static final String AUDIO_DISPLAY_NAME = "_display_name";
    public static final String AUDIO_DATA = "_data";
    public static final String AUDIO_DURATION = "duration";
    public static final String AUDIO_SIZE = "_size";

    public static final String INTENT_FOLDER_VIDEOS = "FOLDER_VIDEOS";
    public static final String INTENT_FOLDER_PATH = "FOLDER_PATH";
    public static final String INTENT_FOLDER_NAME = "FOLDER_NAME";
    
    public static final String LAST_PLAYED_MEDIA = "last_played_media";
    public static final String MEDIA_PATH = "media_path";
    public static TikVideoViewActivityTik videoviewactivity;


}
