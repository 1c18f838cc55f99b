/*
 * Robolectric tests of the ad rows on the launcher and of the exit screen, each run against a
 * local ads server whose address goes into the ads.service.url property. setUp routes AsyncTasks
 * to a one-thread executor and empties the static start and exit ad lists. Each test then calls
 * serve before launching, and tearDown clears the property and stops the server. Waiting is done
 * by polling: settle waits for the executor and the main looper to go quiet, and settleRows waits
 * for a given number of rows whose icons have loaded.
 */
package com.melvaren.popupvideo.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvaren.popupvideo.Device;
import com.melvaren.popupvideo.R;
import com.melvaren.popupvideo.activities.TikFolderListActivityTik.AdData;
import com.onesignal.OneSignal;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import standins.AdsServer;

@RunWith(RobolectricTestRunner.class)
public class AdsAndExitScreenTest {
    /**
     * A one-app list in the JSON shape the server returns, used where the exit screen must fetch
     * the list by itself.
     */
    private static final String APPS = "[{\"app_name\":\"Moon Maps\",\"package_name\":\"com.example.moonmaps\",\"app_icon\":\"x\"}]";

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();
    /** Runs the app's AsyncTasks one after another, as AsyncTask does, and counts them. */
    private final ThreadPoolExecutor tasks = new ThreadPoolExecutor(1, 1, 0, TimeUnit.SECONDS, new LinkedBlockingQueue<>());
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set only by serve. tearDown stops it without a null check, so every test must call serve
     * first.
     */
    private AdsServer server;

    @Before
    public void setUp() {
        // With one worker thread and a queue, submitted and completed task counts can be compared
        // to tell when all AsyncTasks are done.
        ShadowPausedAsyncTask.overrideExecutor(tasks);
        // The ad lists are static and outlive a single test, so they are emptied before each one.
        // The exit screen's own fetch depends on them starting empty.
        AdData.setArrAdDataStart(new ArrayList<>());
        AdData.setArrAdDataExit(new ArrayList<>());
    }

    @After
    public void tearDown() {
        // Clearing the property lets Device.storage put its default URL back for tests that never
        // call serve.
        System.clearProperty("ads.service.url");
        server.stop();
        tasks.shutdownNow();
    }

    private void serve(AdsServer ads) {
        server = ads;
        System.setProperty("ads.service.url", ads.baseUrl());
    }

    /** Starts the launcher and waits until its ads tasks have ended and posted back. */
    private TikFolderListActivityTik launch() {
        Device.storage(temp.getRoot());
        Device.grant(Manifest.permission.READ_EXTERNAL_STORAGE);
        TikFolderListActivityTik launcher = Robolectric.buildActivity(TikFolderListActivityTik.class).setup().visible().get();
        settle();
        return launcher;
    }

    private void settle() {
        // ThreadPoolExecutor's counts are approximate while tasks run, so the condition is polled
        // until both counts match and the main looper has nothing left.
        Device.settleUntil(() -> tasks.getCompletedTaskCount() == tasks.getTaskCount() && shadowOf(Looper.getMainLooper()).isIdle());
    }

    private static void settleRows(RecyclerView list, int rows) {
        Device.settleUntil(() -> {
            if (list.getChildCount() != rows) {
                return false;
            }
            for (int i = 0; i < rows; i++) {
                ImageView icon = list.getChildAt(i).findViewById(R.id.appicon);
                // A row counts as ready only once the image loader's own drawable, recognised by
                // its class name, is in the icon.
                if (icon.getDrawable() == null || !icon.getDrawable().getClass().getSimpleName().equals("PicassoDrawable")) {
                    return false;
                }
            }
            return true;
        });
    }

    private static String name(RecyclerView list, int row) {
        return ((TextView) list.getChildAt(row).findViewById(R.id.appname)).getText().toString();
    }

    private void resolve(String scheme) throws Exception {
        // Registers a store activity that answers VIEW intents with the given scheme. The class
        // name differs per scheme, so calling this for http and then for market gives two
        // activities.
        ComponentName store = new ComponentName("com.example.store", "Store" + scheme);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme(scheme);
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(store);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(store, filter);
    }

    /** A click on the row opens the web store page without an app for market links, market:// with one. */
    private void assertOpensStore(Activity activity, View row, String packageName) throws Exception {
        // With activity checking on, starting an intent that nothing resolves throws. So http is
        // registered before the first click, and market only before the second.
        shadowOf(app).checkActivities(true);
        resolve("http");
        row.performClick();
        assertEquals("http://play.google.com/store/apps/details?id=" + packageName, shadowOf(activity).getNextStartedActivity().getDataString());
        resolve("market");
        row.performClick();
        assertEquals("market://details?id=" + packageName, shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void launcherShowsARowPerListedAppThatOpensItsStorePage() throws Exception {
        serve(new AdsServer());
        TikFolderListActivityTik launcher = launch();

        ViewGroup slot = launcher.findViewById(R.id.rl_local_ads);
        assertEquals(1, slot.getChildCount()); // the exit fetch's second show replaces the row
        RecyclerView list = (RecyclerView) slot.getChildAt(0);
        // The default server list holds three apps, and the test expects the rows in its order,
        // from Sky Notes to Sun Radio.
        settleRows(list, 3);
        assertEquals("Sky Notes", name(list, 0));
        assertEquals("Sun Radio", name(list, 2));
        float sp12 = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, app.getResources().getDisplayMetrics());
        // The name in the middle row is 12 sp, converted with the test device's display metrics
        // and compared within 0.01 px.
        assertEquals(sp12, ((TextView) list.getChildAt(1).findViewById(R.id.appname)).getTextSize(), 0.01);
        // Rows sit side by side: the first row's right edge is the second row's left edge.
        assertEquals(list.getChildAt(0).getRight(), list.getChildAt(1).getLeft());
        // The same fetch also fills the static exit list with all three apps.
        assertEquals(3, AdData.getArrAdDataExit().size());
        assertOpensStore(launcher, list.getChildAt(1), "com.example.leaftimer");
    }

    @Test
    public void aFailedOrEmptyAnswerAddsNoRow() throws Exception {
        // An empty list is served first. The server is then stopped so the second launch's request
        // fails, and neither launch may add a child to the slot.
        serve(new AdsServer("[]"));
        assertEquals(0, ((ViewGroup) launch().findViewById(R.id.rl_local_ads)).getChildCount());
        server.stop();
        assertEquals(0, ((ViewGroup) launch().findViewById(R.id.rl_local_ads)).getChildCount());
    }

    @Test
    public void onlyTheFirstLaunchReportsTheDownload() throws Exception {
        serve(new AdsServer("[]"));
        launch();
        // The server counts download reports for the app's package. A second launch in the same
        // test must leave the count at one.
        assertEquals(1, server.downloadReports("com.melvaren.popupvideo"));
        launch();
        assertEquals(1, server.downloadReports("com.melvaren.popupvideo"));
    }

    @Test
    public void launcherStartsPushRegistration() throws Exception {
        // The push library keeps its context in a static field, so it is cleared first to show
        // that this launch sets it.
        ReflectionHelpers.setStaticField(OneSignal.class, "appContext", null);
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5eed");
        serve(new AdsServer("[]"));
        launch();
        assertSame(app, ReflectionHelpers.getStaticField(OneSignal.class, "appContext"));
        // The registered email is built from the Android ID set above plus a fixed domain.
        assertEquals("5eed@gmail.com", ReflectionHelpers.getStaticField(OneSignal.class, "email"));
    }

    @Test
    public void withNoAdFillTheScreensStillWork() throws Exception {
        serve(new AdsServer("[]"));
        TikFolderListActivityTik launcher = launch();
        shadowOf(launcher).clickMenuItem(R.id.action_more_apps);
        // The more-apps menu item opens the AppConfig.More_Apps address even with an empty ad
        // list.
        assertEquals(AppConfig.More_Apps, shadowOf(launcher).getNextStartedActivity().getDataString());
        Close_API_Activity close = Robolectric.buildActivity(Close_API_Activity.class).setup().get();
        settle();
        // Built without an intent and with an empty list, the exit screen adds nothing to its
        // scrolling container, and its No button still finishes it.
        assertEquals(0, ((ViewGroup) close.findViewById(R.id.hscrollContainer)).getChildCount());
        close.findViewById(R.id.Apple_btn_no).performClick();
        assertTrue(close.isFinishing());
    }

    @Test
    public void exitScreenShowsTheFetchedListAndExitsOnYes() throws Exception {
        serve(new AdsServer());
        TikFolderListActivityTik launcher = launch();
        launcher.onBackPressed();
        // Back on the launcher starts the exit screen, and that started intent is used to build
        // it, as the system would.
        Intent exit = shadowOf(launcher).getNextStartedActivity();
        Close_API_Activity close = Robolectric.buildActivity(Close_API_Activity.class, exit).setup().visible().get();

        RecyclerView grid = close.findViewById(R.id.rv_local_ads_services);
        settleRows(grid, 3);
        // The grid has four equal columns across its inner width. For example, a 1080 px grid with
        // 20 px padding on each side gives (1080 - 40) / 4 = 260 px per cell.
        int cell = (grid.getWidth() - grid.getPaddingLeft() - grid.getPaddingRight()) / 4;
        assertEquals(cell, grid.getChildAt(1).getLeft() - grid.getChildAt(0).getLeft());
        assertEquals(cell, grid.getChildAt(2).getWidth());
        assertEquals("Sun Radio", name(grid, 2));
        assertOpensStore(close, grid.getChildAt(2), "com.example.sunradio");
        close.onBackPressed();
        // Back alone must not close the exit screen.
        assertFalse(close.isFinishing());
        close.findViewById(R.id.Apple_btn_yes).performClick();
        // Yes finishes both the exit screen and the launcher once the main looper has run.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(close.isFinishing());
        assertTrue(launcher.isFinishing());
    }

    @Test
    public void exitScreenFetchesTheListWhenNoneWasFetched() throws Exception {
        serve(new AdsServer(APPS));
        // No launch happens here, so with the lists emptied in setUp the exit screen must fetch
        // APPS itself and show its single app.
        Close_API_Activity close = Robolectric.buildActivity(Close_API_Activity.class).setup().visible().get();
        settle();
        RecyclerView grid = close.findViewById(R.id.rv_local_ads_services);
        Device.settleUntil(() -> grid.getChildCount() == 1);
        assertEquals("Moon Maps", name(grid, 0));
    }
}
