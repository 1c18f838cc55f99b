package com.facebook.ads.internal.s.a;

import android.content.res.Resources;
import android.view.View;

/**
 * Stand-in for a part of the Facebook Audience Network SDK that com/facebook/ads/internal/o/a.java
 * builds on; no published name is known, so it keeps the short name that file uses:
 * the screen's density factor, and a background colour setter.
 */
public class w {
    public static final float b = Resources.getSystem().getDisplayMetrics().density;

    public static void a(View view, int backgroundColor) {
        view.setBackgroundColor(backgroundColor);
    }
}
