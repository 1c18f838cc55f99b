package com.facebook.ads;

/**
 * Stand-in for the Facebook Audience Network SDK (an ad service, not rebuilt here):
 * what a native ad load caches.
 */
public class NativeAd {
    public enum MediaCacheFlag {
        ALL
    }
}
