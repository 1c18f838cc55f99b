package com.facebook.ads.internal.o;

import android.view.View;
import android.widget.RelativeLayout;

import com.facebook.ads.Ad;

import java.util.List;

/**
 * Stand-in for a part of the Facebook Audience Network SDK that com/facebook/ads/internal/o/a.java
 * builds on; no published name is known, so it keeps the short name that file uses:
 * the native banner template's listener: it gets the built container, the ad and the views
 * that take clicks, and hears x() when the template is done with.
 */
public interface e {
    void a(RelativeLayout container, Ad ad, List<View> clickableViews);

    void x();
}
