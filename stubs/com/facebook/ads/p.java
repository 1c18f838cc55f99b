package com.facebook.ads;

/**
 * Stand-in for a part of the Facebook Audience Network SDK that com/facebook/ads/internal/o/a.java
 * builds on; no published name is known, so it keeps the short name that file uses:
 * a native banner ad.
 */
public class p implements Ad {
}
