package com.facebook.ads.internal.view.component;

import android.content.Context;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.facebook.ads.internal.o.e;
import com.facebook.ads.internal.o.j;
import com.facebook.ads.internal.s.a.w;

/**
 * Stand-in for a part of the Facebook Audience Network SDK that com/facebook/ads/internal/o/a.java
 * builds on; no published name is known, so it keeps the short name that file uses:
 * the native banner template's call-to-action part: the ad's icon and its button, side by side,
 * or the button under the icon when the part is tall (stacked).
 */
public class c extends LinearLayout {
    private final ImageView iconView;
    private final Button callToActionView;

    public c(Context context, e listener, j options, com.facebook.ads.e adSize, boolean stacked, int heightDp) {
        super(context);
        setOrientation(stacked ? VERTICAL : HORIZONTAL);
        w.a(this, options.b());
        int iconSize = Math.round(heightDp * w.b / (stacked ? 2 : 1));
        iconView = new ImageView(context);
        addView(iconView, new LayoutParams(iconSize, iconSize));
        callToActionView = new Button(context);
        addView(callToActionView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public ImageView getIconView() {
        return iconView;
    }

    public Button getCallToActionView() {
        return callToActionView;
    }
}
