package com.facebook.ads.internal.view.component;

import android.content.Context;
import android.widget.LinearLayout;

import com.facebook.ads.internal.o.e;
import com.facebook.ads.internal.o.j;
import com.facebook.ads.internal.s.a.w;

/**
 * Stand-in for a part of the Facebook Audience Network SDK that com/facebook/ads/internal/o/a.java
 * builds on; no published name is known, so it keeps the short name that file uses:
 * the native banner template's header, in the options' background colour.
 */
public class g extends LinearLayout {

    public g(Context context, e listener, j options) {
        super(context);
        w.a(this, options.b());
    }
}
