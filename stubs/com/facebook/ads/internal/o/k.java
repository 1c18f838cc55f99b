package com.facebook.ads.internal.o;

/**
 * Stand-in for a part of the Facebook Audience Network SDK that com/facebook/ads/internal/o/a.java
 * builds on; no published name is known, so it keeps the short name that file uses:
 * the native banner template's heights; a() is the height in dp.
 */
public enum k {
    HEIGHT_100(100),
    HEIGHT_120(120),
    HEIGHT_300(300),
    HEIGHT_400(400);

    private final int heightDp;

    k(int heightDp) {
        this.heightDp = heightDp;
    }

    public int a() {
        return heightDp;
    }
}
