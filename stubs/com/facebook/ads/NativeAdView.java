package com.facebook.ads;

/**
 * Stand-in for the Facebook Audience Network SDK (an ad service, not rebuilt here):
 * the native ad templates' heights.
 */
public class NativeAdView {
    public enum Type {
        HEIGHT_300
    }
}
