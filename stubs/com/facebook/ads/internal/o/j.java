package com.facebook.ads.internal.o;

/**
 * Stand-in for a part of the Facebook Audience Network SDK that com/facebook/ads/internal/o/a.java
 * builds on; no published name is known, so it keeps the short name that file uses:
 * the native banner template's options: b() is its background colour.
 */
public class j {
    private final int backgroundColor;

    public j(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public int b() {
        return backgroundColor;
    }
}
