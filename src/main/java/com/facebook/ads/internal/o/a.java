/*
 * Builds a fixed-height banner layout inside the given container and hands the views it adds to
 * the listener. The constructor sizes the container, centres a view of type r between 280 and 375
 * scaled units wide, and stacks header, media and call-to-action parts in a vertical LinearLayout
 * according to the height value. The helper methods append views to the list e as they build, and
 * the listener's a call runs only after all parts exist, so it receives the complete list. Every
 * size is written in unscaled units and multiplied by a_4.
 */
package com.facebook.ads.internal.o;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.facebook.ads.internal.s.a.w;
import com.facebook.ads.internal.view.r;
import com.facebook.ads.p;

import java.util.ArrayList;

public class a {
    /**
     * Multiplier applied to every unscaled size in this class; it is read from w.b once, when the
     * class is initialised.
     */
    private static final float a_4 = w.b;
    private final RelativeLayout d;
    private final j b;
    private final e c;
    /**
     * views handed to the listener together with the container
     */
    private ArrayList<View> e;

    public a(Context context, e listener, RelativeLayout container,
                    RelativeLayout adCoreMediaView, p nativeBannerAd, com.facebook.ads.e adSize,
                    k height, j options) {
        this.d = container;
        w.a(this.d, options.b());
        this.b = options;
        this.c = listener;

        // The container height is height.a() times a_4, rounded; for example 300 with a_4 of 2
        // gives 600.
        final int heightPx = height.a();
        this.d.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                Math.round(heightPx * a_4)));

        final r internalBannerView = new r(context);
        internalBannerView.setMinWidth(Math.round(280 * a_4));
        internalBannerView.setMaxWidth(Math.round(375 * a_4));
        final RelativeLayout.LayoutParams layoutParams =
                new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        internalBannerView.setLayoutParams(layoutParams);
        this.d.addView(internalBannerView);

        final LinearLayout bannersContainer = new LinearLayout(context);
        // The list has to exist before the switch, because the helpers it calls append to it.
        e = new ArrayList<>();
        bannersContainer.setOrientation(LinearLayout.VERTICAL);
        bannersContainer.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        internalBannerView.addView(bannersContainer);

        // HEIGHT_400 gets a header and then the media part, HEIGHT_300 gets only the media part,
        // and HEIGHT_120, HEIGHT_100 and any other value get neither.
        switch (height) {
            case HEIGHT_400:
                a(bannersContainer);
                // falls through: the tallest layout also gets the media view
            case HEIGHT_300:
                a(bannersContainer, adCoreMediaView);
                break;
            case HEIGHT_120:
            case HEIGHT_100:
            default:
                break;
        }

        // Every height gets the call-to-action part, placed last below any header or media.
        a(bannersContainer, height, adSize);

        // When nativeBannerAd is null, adSize is passed in its place; the list passed here is
        // complete at this point.
        listener.a(this.d, nativeBannerAd == null ? adSize : nativeBannerAd, this.e);

        // For heights that skip the media helper, the caller must already have given
        // adCoreMediaView RelativeLayout params, because the cast and addRule need them.
        RelativeLayout.LayoutParams adcoreParams = (RelativeLayout.LayoutParams) adCoreMediaView.getLayoutParams();
        adcoreParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        adcoreParams.setMargins(Math.round(4 * a_4), Math.round(4 * a_4), Math.round(4 * a_4),
                Math.round(4 * a_4));
        // HEIGHT_400 and HEIGHT_300 already hold it in their media part
        if (adCoreMediaView.getParent() == null) {
            internalBannerView.addView(adCoreMediaView);
        }
    }

    /**
     * Adds a 110-unit header; only the HEIGHT_400 path calls this, and the header is not added to
     * e.
     */
    private void a(ViewGroup parent) {
        final LinearLayout headerView = new com.facebook.ads.internal.view.component.g(
                this.d.getContext(),
                this.c,
                this.b);
        headerView.setLayoutParams(
                new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        Math.round(110 * a_4)));
        parent.addView(headerView);
    }

    /**
     * Wraps the media view in a 180-unit RelativeLayout and records it in e. Because this gives
     * the view a parent, the constructor's later getParent check does not add it a second time.
     */
    private void a(ViewGroup parent, RelativeLayout adCoreMediaView) {
        RelativeLayout adCoreMediaViewContainer = new RelativeLayout(this.d.getContext());
        adCoreMediaViewContainer.setLayoutParams(
                new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        Math.round(a_4 * 180)));
        w.a(adCoreMediaViewContainer, this.b.b());
        adCoreMediaViewContainer.addView(adCoreMediaView);
        // The wrapper height is rounded but this height is truncated, so they can differ by one
        // pixel; with a_4 of 2.625, 472.5 becomes 473 for the wrapper and 472 here.
        RelativeLayout.LayoutParams aspectRatioParams =
                new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (a_4 * 180));
        aspectRatioParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        adCoreMediaView.setLayoutParams(aspectRatioParams);
        parent.addView(adCoreMediaViewContainer);
        this.e.add(adCoreMediaView);
    }

    /**
     * Builds the call-to-action part, passing the flag from a(k) and the unscaled height from
     * b(k), and gives it that height scaled. Its icon and call-to-action views go into e after the
     * media view, if there is one.
     */
    private void a(ViewGroup parent, k height, com.facebook.ads.e adSize) {
        final com.facebook.ads.internal.view.component.c callToActionBannerView = new com.facebook.ads.internal.view.component.c(
                this.d.getContext(),
                this.c,
                this.b,
                adSize,
                a(height),
                b(height));

        callToActionBannerView.setLayoutParams(
                new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        Math.round(b(height) * a_4)));

        parent.addView(callToActionBannerView);
        this.e.add(callToActionBannerView.getIconView());
        this.e.add(callToActionBannerView.getCallToActionView());
    }

    /**
     * True only for HEIGHT_300 and HEIGHT_120.
     */
    private boolean a(k height) {
        return height == k.HEIGHT_300 || height == k.HEIGHT_120;
    }

    /**
     * Gives the unscaled height left for the call-to-action part after the 180-unit media part. If
     * height.a() is 400, HEIGHT_400 gives (400 - 180) / 2 = 110, which matches the 110 header, so
     * header, media and this part add up to 400.
     */
    private int b(k height) {
        final int componentHeight;
        switch (height) {
            case HEIGHT_300:
                componentHeight = height.a() - 180;
                break;
            case HEIGHT_400:
                componentHeight = (height.a() - 180) / 2;
                break;
            case HEIGHT_100:
            case HEIGHT_120:
                componentHeight = height.a();
                break;
            default:
                // Any other value gives 0, so the part gets zero height.
                componentHeight = 0;
                break;
        }
        return componentHeight;
    }

    /**
     * Delegates to the listener's x method and does nothing else.
     */
    public void a() {
        this.c.x();
    }
}
