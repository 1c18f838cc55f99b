/*
 * Robolectric checks of the template built by class a at three heights. Each test builds it inside
 * a fixed-width container, measures and lays out that container, then reads the pixel positions of
 * the column of parts and the arguments the template passed to the listener. The listener fields
 * are written by the template's callbacks, so build must run before any check on given, ad,
 * clickable or done.
 */
package com.facebook.ads.internal.o;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.facebook.ads.Ad;
import com.facebook.ads.internal.view.component.c;
import com.facebook.ads.internal.view.component.g;
import com.facebook.ads.p;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ATest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Screen density, used to turn the dp values in the assertions into pixels with Math.round.
     */
    private final float dp = context.getResources().getDisplayMetrics().density;
    private final RelativeLayout container = new RelativeLayout(context);
    private final RelativeLayout media = new RelativeLayout(context);
    /**
     * Passed to the template as its sixth argument. The medium test expects the listener to
     * receive this object as the ad when the native ad argument is null.
     */
    private final com.facebook.ads.e size = new com.facebook.ads.e();
    private RelativeLayout given;
    private Ad ad;
    private List<View> clickable;
    private a template;
    private int done;

    /**
     * Stores the three arguments of the first callback in fields and counts calls of the second,
     * so tests can check them after construction.
     */
    private final e listener = new e() {
        @Override
        public void a(RelativeLayout c, Ad a, List<View> views) {
            given = c;
            ad = a;
            clickable = views;
        }

        @Override
        public void x() {
            done++;
        }
    };

    /** Builds the template and lays it out at the given width; returns its column of parts. */
    private LinearLayout build(k height, p nativeAd, int width) {
        media.setLayoutParams(new RelativeLayout.LayoutParams(10, 10));
        template = new a(context, listener, container, media, nativeAd, size, height, new j(Color.RED));
        // The height comes from the layout params the template set on the container during
        // construction, so those params must already exist. Both dimensions are measured EXACTLY.
        container.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(container.getLayoutParams().height, MeasureSpec.EXACTLY));
        container.layout(0, 0, container.getMeasuredWidth(), container.getMeasuredHeight());
        assertSame(container, given);
        assertEquals(Math.round(height.a() * dp), container.getLayoutParams().height);
        assertEquals(Color.RED, ((ColorDrawable) container.getBackground()).getColor());
        // The parts column is the first child of the container's first child; these casts fail if
        // the template nests its views any other way.
        return (LinearLayout) ((ViewGroup) container.getChildAt(0)).getChildAt(0);
    }

    private void assertPart(View part, int topDp, int heightDp) {
        // Positions are compared in pixels. At density 1.5, for example, a 110 dp height must be
        // round(165.0) = 165 px.
        assertEquals(Math.round(topDp * dp), part.getTop());
        assertEquals(Math.round(heightDp * dp), part.getHeight());
    }

    private void assertClickable(c callToAction, View... before) {
        // List equality also checks order, so the expected list is the extra views first, then the
        // icon view, then the call-to-action view.
        List<View> expected = new ArrayList<>(Arrays.asList(before));
        expected.add(callToAction.getIconView());
        expected.add(callToAction.getCallToActionView());
        assertEquals(expected, clickable);
    }

    @Test
    public void tallestTemplateHasHeaderMediaAndCallToAction() {
        p nativeAd = new p();
        LinearLayout parts = build(k.HEIGHT_400, nativeAd, Math.round(500 * dp));
        // The container is 500 dp wide, but its first child is expected to be only 375 dp wide.
        assertEquals(Math.round(375 * dp), container.getChildAt(0).getWidth());
        assertEquals(3, parts.getChildCount());
        assertTrue(parts.getChildAt(0) instanceof g);
        // The three parts stack to 110 + 180 + 110 = 400 dp, the full height of this template.
        assertPart(parts.getChildAt(0), 0, 110);
        assertPart(parts.getChildAt(1), 110, 180);
        assertSame(media, ((ViewGroup) parts.getChildAt(1)).getChildAt(0));
        assertEquals(Color.RED, ((ColorDrawable) parts.getChildAt(1).getBackground()).getColor());
        c callToAction = (c) parts.getChildAt(2);
        assertPart(callToAction, 290, 110);
        assertEquals(LinearLayout.HORIZONTAL, callToAction.getOrientation());
        assertSame(nativeAd, ad);
        assertClickable(callToAction, media);
    }

    @Test
    public void mediumTemplateStacksItsCallToActionUnderTheMedia() {
        // With a null native ad the listener must receive the size object as the ad. The two parts
        // stack to 180 + 120 = 300 dp.
        LinearLayout parts = build(k.HEIGHT_300, null, Math.round(320 * dp));
        assertEquals(2, parts.getChildCount());
        assertPart(parts.getChildAt(0), 0, 180);
        c callToAction = (c) parts.getChildAt(1);
        assertPart(callToAction, 180, 120);
        assertEquals(LinearLayout.VERTICAL, callToAction.getOrientation());
        assertSame(size, ad);
        assertClickable(callToAction, media);
    }

    @Test
    public void shortTemplateHasTheCallToActionWithTheMediaAtTheRightAndTellsItsEnd() {
        LinearLayout parts = build(k.HEIGHT_100, new p(), Math.round(200 * dp));
        ViewGroup banner = (ViewGroup) container.getChildAt(0);
        // The banner is expected to be 280 dp wide even though the container was measured at 200
        // dp.
        assertEquals(Math.round(280 * dp), banner.getWidth());
        assertEquals(1, parts.getChildCount());
        assertPart(parts.getChildAt(0), 0, 100);
        assertClickable((c) parts.getChildAt(0));
        assertSame(media, banner.getChildAt(1));
        // The media view sits 4 dp in from the banner's right edge and 4 dp below its top.
        assertEquals(banner.getWidth() - Math.round(4 * dp), media.getRight());
        assertEquals(Math.round(4 * dp), media.getTop());
        // Calling a() on the template must fire the listener's x() exactly once.
        template.a();
        assertEquals(1, done);
    }
}
