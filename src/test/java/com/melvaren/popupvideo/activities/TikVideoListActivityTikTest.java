/*
 * Robolectric tests of the video list screen for one folder, opened with the intent the launcher
 * actually sends for Trip. The @Before step writes a.mp4 at 2048 bytes with a 65-second duration
 * and a tiny b.mp4, grants read and write storage, clicks the only folder row and keeps the
 * started intent. Each test then builds the screen from that intent with open. Row actions go
 * through chooseFromRowMenu, which fires the long-click and picks a menu item by index: 0
 * properties, 1 rename, 2 delete, 3 share.
 */
package com.melvaren.popupvideo.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.melvaren.popupvideo.Device;
import com.melvaren.popupvideo.R;
import com.melvaren.popupvideo.model.VideoItem;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class TikVideoListActivityTikTest {
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    private File a;
    private File b;
    private Intent folderIntent;

    /** Opens the Trip folder from the launcher, as a user does. */
    @Before
    public void openTripFromTheLauncher() throws Exception {
        a = Device.video(temp.getRoot(), "Trip/a.mp4", 2048);
        b = Device.video(temp.getRoot(), "Trip/b.mp4", 10);
        // Duration metadata is in milliseconds: 65000 ms is 65 s, shown as 01:05.
        ShadowMediaMetadataRetriever.addMetadata(a.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "65000");
        // Files are written before storage is set up and the launcher is built, since the launcher
        // reads the media store while starting.
        Device.storage(temp.getRoot());
        // Write access is granted as well, since rename and delete change files on disk.
        Device.grant(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        TikFolderListActivityTik launcher = Robolectric.buildActivity(TikFolderListActivityTik.class).setup().visible().get();
        ((ListView) launcher.findViewById(R.id.folderListView)).getChildAt(0).performClick();
        // Trip is the only folder, so row 0 opens it, and the started intent is kept for every
        // test to reuse.
        folderIntent = shadowOf(launcher).getNextStartedActivity();
    }

    private TikVideoListActivityTik open() {
        // Each call builds a new activity from the same intent, so a second call sees whatever the
        // first one saved.
        return Robolectric.buildActivity(TikVideoListActivityTik.class, folderIntent).setup().visible().get();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static void chooseFromRowMenu(TikVideoListActivityTik list, int row, int item) {
        ListView videos = list.findViewById(R.id.PhoneVideoList);
        // The long-click listener is called directly with the row index as both position and id.
        // The menu item is then picked by index and the looper is run.
        videos.getOnItemLongClickListener().onItemLongClick(videos, videos.getChildAt(row), row, row);
        list.itemMenu.performItemClick(item);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void showsTheFolderNameAndEachVideosNameSizeDurationAndThumbnail() {
        TikVideoListActivityTik list = open();

        // The toolbar title is the folder name passed in the intent.
        assertEquals("Trip", list.toolbar.getTitle().toString());
        View row = ((ListView) list.findViewById(R.id.PhoneVideoList)).getChildAt(0);
        assertEquals("a.mp4", text(row, R.id.txtTitle));
        // 2048 bytes show as 2 KB, after a leading space and the label.
        assertEquals(" Size: 2 KB", text(row, R.id.txtSize));
        assertEquals("01:05", text(row, R.id.txtduration));
        Object thumbnailRequest = row.findViewById(R.id.imgIcon).getTag();
        // The thumbnail view's tag holds a load request whose model field, read by reflection,
        // must be the file path.
        assertEquals(a.getPath(), ReflectionHelpers.getField(thumbnailRequest, "model"));
    }

    @Test
    public void theInfoPanelClosedStaysHiddenOnTheNextStart() {
        TikVideoListActivityTik list = open();
        assertEquals(View.VISIBLE, list.infoLayout.getVisibility());

        list.closeButton.performClick();

        assertEquals(View.GONE, list.infoLayout.getVisibility());
        // A fresh screen from the same intent finds the panel already closed, so the choice lasts
        // beyond the first activity.
        assertEquals(View.GONE, open().infoLayout.getVisibility());
    }

    @Test
    public void theBackControlClosesTheScreen() {
        TikVideoListActivityTik list = open();

        list.findViewById(R.id.back).performClick();

        assertTrue(list.isFinishing());
    }

    @Test
    public void propertiesShowTheFilesDetails() {
        // Width and height metadata must show as 640 x 360, and the dialog title is the file name
        // without its extension.
        ShadowMediaMetadataRetriever.addMetadata(a.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "640");
        ShadowMediaMetadataRetriever.addMetadata(a.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "360");
        TikVideoListActivityTik list = open();

        chooseFromRowMenu(list, 0, 0);

        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertEquals("a", text(dialog, R.id.dialog_title));
        assertEquals("a.mp4", text(dialog, R.id.file_name));
        assertEquals(a.getPath(), text(dialog, R.id.file_location));
        assertEquals("01:05", text(dialog, R.id.file_duration));
        assertEquals("2 KB", text(dialog, R.id.file_size));
        assertEquals("640 x 360", text(dialog, R.id.file_resolution));
    }

    @Test
    public void renameRenamesTheFileKeepingItsExtensionAndTheRowFollowsIt() {
        TikVideoListActivityTik list = open();

        chooseFromRowMenu(list, 0, 1);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText("holiday");
        press(dialog, DialogInterface.BUTTON_POSITIVE);

        // The old extension is put back, so holiday becomes holiday.mp4 in the same folder, while
        // the toast names it without the extension.
        File renamed = new File(a.getParent(), "holiday.mp4");
        assertTrue(renamed.exists());
        assertFalse(a.exists());
        assertFalse(dialog.isShowing());
        assertEquals("Renamed file to: holiday", ShadowToast.getTextOfLatestToast());
        VideoItem item = list.videoItems.get(0);
        assertEquals("holiday.mp4", item.getFileName());
        assertEquals(renamed.getPath(), item.getPath());
        // The row text only follows the rename after the looper runs.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("holiday.mp4", text(((ListView) list.findViewById(R.id.PhoneVideoList)).getChildAt(0), R.id.txtTitle));
    }

    @Test
    public void renameRefusesAnEmptyOrTakenNameAndClosesOnTheSameName() {
        TikVideoListActivityTik list = open();
        chooseFromRowMenu(list, 0, 1);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        EditText input = (EditText) shadowOf(dialog).getView();

        // Whitespace alone counts as empty and is rejected with an error on the field, which keeps
        // the dialog open.
        input.setText("  ");
        press(dialog, DialogInterface.BUTTON_POSITIVE);
        assertEquals("Invalid input", input.getError().toString());
        assertTrue(dialog.isShowing());

        // b clashes with the existing b.mp4 once the extension is added, so it is refused and
        // a.mp4 is left untouched.
        input.setText("b");
        press(dialog, DialogInterface.BUTTON_POSITIVE);
        assertEquals("File name already exists", input.getError().toString());
        assertTrue(dialog.isShowing());
        assertTrue(a.exists());

        // The unchanged name closes the dialog without touching the file.
        input.setText("a");
        press(dialog, DialogInterface.BUTTON_POSITIVE);
        assertFalse(dialog.isShowing());
        assertTrue(a.exists());
    }

    @Test
    public void deleteRemovesTheFileAndItsRowOnlyWhenConfirmed() {
        TikVideoListActivityTik list = open();

        chooseFromRowMenu(list, 1, 2);
        // Negative on the confirmation keeps both the file and its row.
        press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_NEGATIVE);
        assertTrue(b.exists());
        assertEquals(2, list.videoItems.size());

        chooseFromRowMenu(list, 1, 2);
        // Positive deletes b.mp4 and its row, leaving a.mp4 alone in the list, and toasts the
        // deleted file's name.
        press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        assertFalse(b.exists());
        assertEquals(1, list.videoItems.size());
        assertEquals("a.mp4", list.videoItems.get(0).getFileName());
        assertEquals("Deleted: b.mp4", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareOffersTheVideoToAnAppThatTakesIt() {
        TikVideoListActivityTik list = open();
        ShadowActivity shadow = shadowOf(list);

        chooseFromRowMenu(list, 0, 3);
        // With nothing registered to take a video, no activity starts and the cannot_share string
        // is shown as a toast.
        press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        assertNull(shadow.getNextStartedActivity());
        assertEquals(list.getString(R.string.cannot_share), ShadowToast.getTextOfLatestToast());

        ResolveInfo sharer = new ResolveInfo();
        sharer.activityInfo = new ActivityInfo();
        sharer.activityInfo.packageName = "com.example.sharer";
        sharer.activityInfo.name = "Share";
        shadowOf(list.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("video/*"), sharer);
        chooseFromRowMenu(list, 0, 3);
        press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);

        Intent chooser = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("video/*", share.getType());
        // The shared stream is the file Uri of a.mp4, and the text ends with AppConfig.app.
        assertEquals(Uri.fromFile(a), share.getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals("HD Video Player Created By : " + AppConfig.app, share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void aRowOpensThePlayerAndItsResultOkSendsTheTaskBack() {
        TikVideoListActivityTik list = open();
        ListView videos = list.findViewById(R.id.PhoneVideoList);

        // A plain click on row 0 opens the player for result with request code 100, passing the
        // path, display name and formatted duration as extras.
        videos.performItemClick(videos.getChildAt(0), 0, 0);

        ShadowActivity.IntentForResult started = shadowOf(list).getNextStartedActivityForResult();
        assertEquals(100, started.requestCode);
        assertEquals(TikVideoViewActivityTik.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(a.getPath(), started.intent.getStringExtra("videofilename"));
        assertEquals("a.mp4", started.intent.getStringExtra("VideoDisplayName"));
        assertEquals("01:05", started.intent.getStringExtra("durations"));
        shadowOf(list).receiveResult(started.intent, Activity.RESULT_OK, null);
        // RESULT_OK from the player moves the whole task to the back.
        assertTrue(shadowOf(list).isTaskMovedToBack());
    }

    @Test
    public void anEmptyFolderClosesItsScreenWithResultOk() {
        // An empty list under the key FOLDER_VIDEOS replaces the video list the launcher sent.
        folderIntent.putExtra("FOLDER_VIDEOS", new ArrayList<VideoItem>());

        ActivityController<TikVideoListActivityTik> controller = Robolectric.buildActivity(TikVideoListActivityTik.class, folderIntent).setup();

        // With no videos the screen finishes during setup and sets RESULT_OK.
        assertTrue(controller.get().isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(controller.get()).getResultCode());
    }
}
