/*
 * Robolectric tests of the folder-list launcher over videos written into a temporary folder that
 * Device.storage exposes through the media store. Each test writes its files before launching,
 * since the list is read during startup, and then reads back rows, dialogs, started intents and
 * toasts. Together they cover grouping and counting per folder, the empty state, reloading after a
 * folder screen returns, the storage permission dialog, the options menu and the intent that opens
 * a folder.
 */
package com.melvaren.popupvideo.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.melvaren.popupvideo.Device;
import com.melvaren.popupvideo.R;
import com.melvaren.popupvideo.common.PlaybackConstants;
import com.melvaren.popupvideo.model.VideoItem;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class TikFolderListActivityTikTest {
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    /**
     * Storage is set up before the activity is built. With granted false, no permission is given,
     * so the launcher has to ask for it.
     */
    private TikFolderListActivityTik launch(boolean granted) {
        Device.storage(temp.getRoot());
        if (granted) {
            Device.grant(Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        return Robolectric.buildActivity(TikFolderListActivityTik.class).setup().visible().get();
    }

    private static String rowText(ListView list, int row, int id) {
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }

    @Test
    public void showsEachFolderWithItsVideoCount() throws Exception {
        // Three files in two folders. The rows come out as Clips then Trip, with the count written
        // as 1 Video in the singular and 2 Videos in the plural.
        Device.video(temp.getRoot(), "Trip/a.mp4", 10);
        Device.video(temp.getRoot(), "Trip/b.mp4", 10);
        Device.video(temp.getRoot(), "Clips/c.mkv", 10);

        TikFolderListActivityTik launcher = launch(true);

        ListView folders = launcher.findViewById(R.id.folderListView);
        assertEquals(2, folders.getChildCount());
        assertEquals("Clips", rowText(folders, 0, R.id.folder_name));
        assertEquals("1 Video", rowText(folders, 0, R.id.no_of_videos));
        assertEquals("Trip", rowText(folders, 1, R.id.folder_name));
        assertEquals("2 Videos", rowText(folders, 1, R.id.no_of_videos));
    }

    @Test
    public void withoutVideosShowsTheEmptyMessageAndHidesTheList() {
        TikFolderListActivityTik launcher = launch(true);

        // With no videos, the list is GONE and the empty message is VISIBLE.
        assertEquals(View.GONE, launcher.findViewById(R.id.folderListView).getVisibility());
        assertEquals(View.VISIBLE, launcher.findViewById(R.id.empty_message).getVisibility());
    }

    @Test
    public void aResultOkFromAFolderReloadsTheListAtTheSavedScrollPosition() throws Exception {
        // Twelve folders, FolderA to FolderL, built by adding i to the letter A, so the list has
        // room to scroll down to position 4.
        for (int i = 0; i < 12; i++) {
            Device.video(temp.getRoot(), "Folder" + (char) ('A' + i) + "/v.mp4", 10);
        }
        TikFolderListActivityTik launcher = launch(true);
        ListView folders = launcher.findViewById(R.id.folderListView);
        folders.getChildAt(0).performClick();
        Intent opened = shadowOf(launcher).getNextStartedActivityForResult().intent;
        // The scroll happens after the folder screen was opened, so the reload must bring back
        // this position, not the one at the click.
        folders.setSelection(4);
        shadowOf(Looper.getMainLooper()).idle();
        // A second video in FolderA, written after launch, only appears if the result triggers a
        // fresh read of the media store.
        Device.video(temp.getRoot(), "FolderA/w.mp4", 10);

        shadowOf(launcher).receiveResult(opened, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(4, folders.getFirstVisiblePosition());
        // Row 0 is scrolled off screen, so its view is built from the adapter instead of taken
        // from the list's children.
        assertEquals("2 Videos", ((TextView) folders.getAdapter().getView(0, null, folders)
                .findViewById(R.id.no_of_videos)).getText().toString());
    }

    @Test
    public void aDeniedStoragePermissionShowsTheTermsDialogWhoseOkClosesIt() {
        TikFolderListActivityTik launcher = launch(false);

        ShadowActivity.PermissionsRequest request = shadowOf(launcher).getLastRequestedPermission();
        // The launcher asks for read storage with request code 1, and the results below are sent
        // back with that code.
        assertEquals(1, request.requestCode);
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, request.requestedPermissions[0]);

        // Empty arrays are what an interrupted request returns, and the dialog must show for that
        // case too.
        launcher.onRequestPermissionsResult(1, new String[0], new int[0]); // an interrupted request
        AlertDialog terms = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(terms.isShowing());
        // Dismissing the dialog and then denying shows the same dialog object again.
        terms.dismiss();
        launcher.onRequestPermissionsResult(1, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(terms.isShowing());
        // The title has a trailing space, which the assertion keeps.
        assertEquals("What's new ", shadowOf(terms).getTitle().toString());
        terms.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The OK click closes the dialog only after the main looper runs.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(terms.isShowing());
    }

    @Test
    public void optionsMenuSharesOpensMoreAppsToastsAndGoesBackToTheExitScreen() {
        TikFolderListActivityTik launcher = launch(true);
        ShadowActivity shadow = shadowOf(launcher);
        assertNotNull(launcher.toolbar.getMenu().findItem(R.id.action_more_apps));

        // Share opens a chooser wrapping a plain-text intent whose text ends with the store page
        // of the app's own package.
        shadow.clickMenuItem(R.id.action_share);
        Intent chooser = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/plain", share.getType());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT)
                .endsWith("https://play.google.com/store/apps/details?id=com.melvaren.popupvideo"));

        shadow.clickMenuItem(R.id.action_more_apps);
        assertEquals(AppConfig.More_Apps, shadow.getNextStartedActivity().getDataString());

        // These four items only show a toast with their title, checked in the order of the two
        // arrays.
        int[] toastItems = {R.id.action_view, R.id.action_network_stream, R.id.action_refresh, R.id.action_search};
        String[] toasts = {"View", "Network Stream", "Refresh", "Search"};
        for (int i = 0; i < toastItems.length; i++) {
            shadow.clickMenuItem(toastItems[i]);
            assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
        }

        shadow.clickMenuItem(android.R.id.home);
        Intent exit = shadow.getNextStartedActivity();
        assertEquals(Close_API_Activity.class.getName(), exit.getComponent().getClassName());
        // Masking the flags checks that CLEAR_TOP is set, whatever other flags are present.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, exit.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aFolderRowOpensItsVideoListForResult() throws Exception {
        Device.video(temp.getRoot(), "Clips/c.mkv", 10);
        File a = Device.video(temp.getRoot(), "Trip/a.mp4", 10);
        File b = Device.video(temp.getRoot(), "Trip/b.mp4", 10);
        TikFolderListActivityTik launcher = launch(true);
        ListView folders = launcher.findViewById(R.id.folderListView);

        // Rows sort Clips before Trip, so row 1 is the Trip folder.
        folders.getChildAt(1).performClick();

        ShadowActivity.IntentForResult started = shadowOf(launcher).getNextStartedActivityForResult();
        // Folders open for result with request code 1002. The intent carries the folder name, its
        // directory path and the serialized list of its videos, with a before b.
        assertEquals(1002, started.requestCode);
        assertEquals(TikVideoListActivityTik.class.getName(), started.intent.getComponent().getClassName());
        assertEquals("Trip", started.intent.getStringExtra(PlaybackConstants.INTENT_FOLDER_NAME));
        assertEquals(a.getParent(), started.intent.getStringExtra(PlaybackConstants.INTENT_FOLDER_PATH));
        ArrayList<VideoItem> videos = (ArrayList<VideoItem>) started.intent.getSerializableExtra(PlaybackConstants.INTENT_FOLDER_VIDEOS);
        assertEquals(2, videos.size());
        assertEquals(a.getPath(), videos.get(0).getPath());
        assertEquals(b.getPath(), videos.get(1).getPath());
    }
}
