/*
 * Holds mutable static strings used across the app: placement IDs passed to the banner and
 * interstitial ad constructors, and a store link appended to the text sent when a video is shared.
 */
package com.melvaren.popupvideo.activities;

public class AppConfig {
    public static String FB_NATIVE_AD_PUB_ID = "YOUR_FB_NATIVE_PLACEMENT_ID";
    public static String FB_INTRESTITIAL_AD_PUB_ID = "YOUR_FB_INTERSTITIAL_PLACEMENT_ID";
    public static String FB_BANNER_PUB_ID = "YOUR_FB_BANNER_PLACEMENT_ID";
    public static String app = "https://play.google.com/store/apps/details?id=com.melvaren.popupvideo";
    public static String More_Apps = "https://play.google.com/store/apps/developer?id=Example+Studio";
}
