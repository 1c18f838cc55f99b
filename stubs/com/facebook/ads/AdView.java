package com.facebook.ads;

import android.content.Context;
import android.widget.RelativeLayout;

/**
 * Stand-in for the Facebook Audience Network SDK (an ad service, not rebuilt here):
 * the banner view. Offline there is no fill, so it stays empty.
 */
public class AdView extends RelativeLayout implements Ad {

    public AdView(Context context, String placementId, AdSize adSize) {
        // The placement id and size are ignored.
        super(context);
    }

    /** Offline the request gets no fill; no listener was set, so nothing is reported. */
    public void loadAd() {
    }
}
