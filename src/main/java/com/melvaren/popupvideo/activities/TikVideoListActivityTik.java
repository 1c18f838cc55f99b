/*
 * Shows the videos of one folder, passed in as a serialized list through the launching intent, and
 * lets the user play, inspect, rename, delete or share each one. onCreate sets up the ads, toolbar
 * and info banner, then setupVideoList binds videoItems to the list; an empty list makes the
 * activity back out at once. A tap opens the viewer with request code 100, and a long press opens
 * a four-entry popup whose chosen position picks properties, rename, delete or share. Rename,
 * delete and share first check write-storage permission, and rename and delete edit videoItems in
 * place, save the first visible row and refresh the adapter. Back navigation shows a loaded
 * interstitial, whose dismissal finishes the activity.
 */
package com.melvaren.popupvideo.activities;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListPopupWindow;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.melvaren.popupvideo.R;
import com.melvaren.popupvideo.model.VideoDetails;
import com.melvaren.popupvideo.model.VideoItem;
import com.melvaren.popupvideo.dialog.FilePropertiesDialog;
import com.melvaren.popupvideo.util.FileFormatter;
import com.melvaren.popupvideo.adapter.VideoListAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Silences deprecation warnings for the whole class, such as the media scanner broadcast action
 * used when renaming.
 */
@SuppressWarnings("deprecation")

public class TikVideoListActivityTik extends AppCompatActivity {

    private AdView bannerAd;
    private InterstitialAd interstitialAd;
    Toolbar toolbar;
    RelativeLayout infoLayout;
    ImageView closeButton;
    Bundle intentExtras;
    /**
     * Replaced in onCreate by the list from the intent; list positions index straight into it, so
     * each change must be followed by notifyDataSetChanged to keep rows and indices in step.
     */
    ArrayList<VideoItem> videoItems = new ArrayList<VideoItem>();
    /**
     * Size taken in setupVideoList; later deletions shrink videoItems without updating this count.
     */
    int videoCount;
    VideoListAdapter videoAdapter;
    ListView videoListView;
    String folderName = "";
    int snowDensity;
    ListPopupWindow itemMenu;
    /**
     * Built on the first long press and then reused; each map's item_title fills the popup row's
     * text view, and the list order fixes the positions the click switch expects.
     */
    List<HashMap<String, Object>> menuItems = new ArrayList<HashMap<String, Object>>();
    String folderPath = null;
    /**
     * First visible row, saved before a rename or delete; setupVideoList restores it only when it
     * lies strictly between 0 and videoCount.
     */
    int savedScrollPosition = 0;

    /**
     * Builds a new popup anchored to the long-pressed row each time; pos and item are captured as
     * finals so the click callback acts on the row that was pressed.
     */
    private void showItemMenu(View v, int position) {
        itemMenu = new ListPopupWindow(this);
        final int pos = position;
        final View anchorView = v;
        final VideoItem item = videoItems.get(pos);
        // The isEmpty guard stops the four entries from being appended again on later long
        // presses.
        if (menuItems.isEmpty()) {
            menuItems.clear();
            // Add properties item
            HashMap<String, Object> item_playback = new HashMap<String, Object>();
            item_playback.put("item_title", "Properties");
            menuItems.add(item_playback);
            // Add rename item
            HashMap<String, Object> item_rename = new HashMap<String, Object>();
            item_rename.put("item_title", "Rename");
            menuItems.add(item_rename);
            // Add delete item
            HashMap<String, Object> item_delete = new HashMap<String, Object>();
            item_delete.put("item_title", "Delete");
            menuItems.add(item_delete);
            // Add share item
            HashMap<String, Object> item_share = new HashMap<String, Object>();
            item_share.put("item_title", "Share");
            menuItems.add(item_share);
        }
        // create new adapter
        SimpleAdapter adapter = new SimpleAdapter(this, menuItems, R.layout.tikmedia_menu_itemvideotik,
                new String[]{"item_title"}, new int[]{R.id.item_text});

        itemMenu.setAnchorView(anchorView);
        itemMenu.setAdapter(adapter);
        Resources r = getApplicationContext().getResources();
        // Converts 130 dp to pixels with rounding: at density 2.0, 130 * 2.0 + 0.5 = 260.5, which
        // the cast turns into 260 px.
        int px = (int) (130 * r.getDisplayMetrics().density + 0.5f);
        itemMenu.setWidth(px);

        itemMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View view, int position, long id) {
                // Positions follow the order of menuItems: 0 Properties, 1 Rename, 2 Delete, 3
                // Share. Properties needs no permission; for the others a missing permission only
                // starts the system request, and the user has to pick the entry again after
                // granting.
                switch (position) {
                    case 0:
                        showProperties(anchorView, item, pos);
                        break;
                    case 1:
                        if (isStoragePermissionGranted()) showRenameDialog(item, pos);
                        break;
                    case 2:
                        if (isStoragePermissionGranted()) {
                            AlertDialog dialog = createDeleteDialog(item, pos);
                            dialog.show();
                        }
                        break;
                    case 3:
                        if (isStoragePermissionGranted()) {
                            AlertDialog dialogs = createShareDialog(item, pos);
                            dialogs.show();
                        }
                        break;
                }
                // Closes the popup for every position, including when permission was missing and
                // no dialog opened.
                itemMenu.dismiss();
            }
        });
        // Moves the popup so its right edge lines up with the anchor's: a 1080 px row and a 260 px
        // popup give an offset of 820.
        itemMenu.setHorizontalOffset(anchorView.getWidth() - itemMenu.getWidth());
        itemMenu.show();
    }

    /**
     * Lets the user edit only the base name; the extension is kept because the new base name
     * replaces the old one inside the full file name.
     */
    private void showRenameDialog(final VideoItem item, final int position) {
        // alert dialog
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Rename file");
        // create edit text
        final EditText nameInput = new EditText(this);
        // save the original file name without the extension
        final String originalName = item.getFileName().substring(0,
                item.getFileName().lastIndexOf('.'));
        // originalName is the text before the last dot, so clip.v2.mp4 gives clip.v2.
        nameInput.setText(originalName);
        builder.setView(nameInput);
        // don't set on click listeners now or they'll pre-emptively dismiss the
        // window
        builder.setPositiveButton("Ok", null);
        builder.setNegativeButton("Cancel", null);
        // the result
        final AlertDialog dialog = builder.create();
        // show the dialog (just the ui)
        dialog.show();
        // The listener is attached after show() so that invalid input keeps the dialog open; only
        // the done flag closes it.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                boolean done = false;
                String newFileName = nameInput.getText().toString().trim();
                // the old file
                File oldFile = new File(item.getFolderPath(), item.getFileName());
                oldFile.setWritable(true);
                // get the new file (the newFileName only contains the base name without the
                // extension)
                File newFile = new File(item.getFolderPath(), item.getFileName().replace(originalName, newFileName));
                // Checks run in this order: empty, unchanged, target already exists, then the
                // rename itself. For example, renaming clip.mp4 to trip targets trip.mp4 in the
                // same folder.
                if (newFileName.isEmpty()) {
                    nameInput.setError("Invalid input");
                } else if (newFileName.equals(originalName)) {
                    // dismiss dialog
                    done = true;
                } else if (newFile.exists()) {
                    nameInput.setError("File name already exists");
                } else if (oldFile.renameTo(newFile)) {
                    // dismiss dialog
                    done = true;
                    // Only the name and path change, because the file stays in the same folder.
                    videoItems.get(position).setFileName(newFile.getName());
                    videoItems.get(position).setPath(newFile.getPath());
                    // save scroll position
                    savedScrollPosition = videoListView.getFirstVisiblePosition();
                    // notify media scanner
                    sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(oldFile)));
                    // Scans both the old and the new path so the media store can update both
                    // entries.
                    sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(newFile)));
                    // notify list data
                    videoAdapter.notifyDataSetChanged();
                    Toast.makeText(TikVideoListActivityTik.this, "Renamed file to: "
                            + newFileName, Toast.LENGTH_SHORT).show();
                } else {
                    // Reached when renameTo returns false; the file keeps its old name and the
                    // dialog stays open.
                    nameInput.setError("Invalid format");
                }
                if (done) {
                    dialog.dismiss();
                }
            }
        });
    }

    // delete item
    private AlertDialog createDeleteDialog(final VideoItem item, final int position) {
        // Returns the dialog without showing it; the menu callback shows it.
        final AlertDialog myDeleteDialog = new AlertDialog.Builder(this)
                .setTitle("Delete")
                .setMessage("Do you want to delete following video?\n " + item.getFileName())
                .setPositiveButton("Delete", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // save list position
                        savedScrollPosition = videoListView.getFirstVisiblePosition();
                        // delete record
                        ContentResolver resolver = getContentResolver();
                        // Deletes through the media store by matching the DATA column to the
                        // item's path, not through the file directly. The list entry is removed
                        // only when at least one row was deleted, so a path the store does not
                        // know leaves the list unchanged.
                        int deleted = resolver.delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, MediaStore.Video.VideoColumns.DATA + "=?",
                                new String[]{item.getPath()});
                        if (deleted > 0) {
                            // Removes by the index captured when the menu opened, and the adapter
                            // refresh follows at once so rows and indices stay aligned.
                            videoItems.remove(position);
                            videoAdapter.notifyDataSetChanged();
                            Toast.makeText(TikVideoListActivityTik.this, "Deleted: "
                                    + item.getFileName(), Toast.LENGTH_SHORT).show();
                        }
                        dialog.dismiss();
                    }
                }).setNegativeButton("cancel", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create();
        return myDeleteDialog;
    }

    /**
     * Builds an ACTION_SEND intent that carries the item's file as a video stream, with text
     * naming appName and the store link from AppConfig, and offers it through a chooser.
     */
    private AlertDialog createShareDialog(final VideoItem item, final int position) {

        final AlertDialog myShareDialog = new AlertDialog.Builder(this)
                .setTitle("Share")
                .setMessage("Do you want to share following video?\n " + item.getFileName())
                .setPositiveButton("Share", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        File file = new File(item.getFolderPath(), item.getFileName());
                        Uri uri = Uri.fromFile(file);
                        Intent shareIntent = new Intent();
                        shareIntent.setAction(Intent.ACTION_SEND);
                        shareIntent.setType("video/*");
                        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                        shareIntent.putExtra(Intent.EXTRA_TEXT, appName + " Created By : " + AppConfig.app);
                        // check whether there's app for this intent
                        if (isCanLaunchIntent(TikVideoListActivityTik.this, shareIntent)) {
                            startActivity(Intent.createChooser(shareIntent, getResources().getString(R.string.share)));
                        } else {
                            // no app on this device that could do it
                            Toast.makeText(TikVideoListActivityTik.this, R.string.cannot_share, Toast.LENGTH_SHORT).show();
                        }

                    }
                }).setNegativeButton("cancel", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create();
        return myShareDialog;
    }

    /**
     * Returning true consumes the long press, so the list does not also deliver a normal click for
     * it.
     */
    private AdapterView.OnItemLongClickListener longClickListener = new AdapterView.OnItemLongClickListener() {

        @Override
        public boolean onItemLongClick(AdapterView<?> arg0, View v, int position, long arg3) {
            showItemMenu(v, position);
            return true;
        }
    };
    private AdapterView.OnItemClickListener clickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView arg0, View view, int position, long arg3) {
            // Only asks the runtime for garbage collection before the viewer starts; the runtime
            // may ignore the request.
            System.gc();
            VideoItem item = videoItems.get(position);
            Intent intent = new Intent(TikVideoListActivityTik.this, TikVideoViewActivityTik.class);
            intent.putExtra("videofilename", item.getPath());
            intent.putExtra("VideoDisplayName", item.getFileName());
            // Duration is sent already formatted, so the viewer receives text rather than a
            // number.
            intent.putExtra("durations", FileFormatter.getFileDurationFormated(item.getDuration()));
            // onActivityResult checks for request code 100 to decide whether to send the task to
            // the background.
            startActivityForResult(intent, 100);

        }

    };

    /**
     * Binds the adapter and listeners only when there are items; with zero items it sets RESULT_OK
     * and backs out instead.
     */
    private void setupVideoList() {
        videoCount = videoItems.size();
        if (videoCount > 0) {

            videoListView = (ListView) findViewById(R.id.PhoneVideoList);

            videoAdapter = new VideoListAdapter(this, R.layout.tikvideo_list_itemvideotik, videoItems);

            videoListView.setAdapter(videoAdapter);
            videoListView.setOnItemClickListener(clickListener);
            videoListView.setOnItemLongClickListener(longClickListener);

            // Restores the saved row: with 12 items a saved 5 selects row 5, while 0 or any value
            // of 12 and above is ignored.
            if (savedScrollPosition > 0 && savedScrollPosition < videoCount) {
                videoListView.setSelection(savedScrollPosition);
            }

        } else {
            setResult(RESULT_OK);
            onBackPressed();
        }
    }

    // check Exists activity for intent
    public static boolean isCanLaunchIntent(Context context, Intent intent) {
        // Counts the activities that can handle the intent; zero means no installed app can take
        // it.
        if (context.getPackageManager().queryIntentActivities(intent, 0).size() > 0) {
            return true;
        }
        return false;
    }

    /**
     * Appears in the text attached to each share.
     */
    public static String appName = "HD Video Player";
    /**
     * Name of the preferences file that holds the show flag for hiding the info banner.
     */
    public static final String MY_PREFS_NAME = "Player";


    /**
     * Its View parameter matches the signature that android:onClick handlers need; without a
     * loaded ad it falls through to onBackPressed, which runs its own ad check.
     */
    public void _onBackPressed(View view) {

        if (interstitialAd != null && interstitialAd.isAdLoaded()) {
            interstitialAd.show();
        } else {
            onBackPressed();
        }
    }


    /**
     * On API 23 and later a missing permission returns false and sends a request with code 1; the
     * answer arrives later in onRequestPermissionsResult, and the action that asked is not
     * retried.
     */
    public boolean isStoragePermissionGranted() {
        boolean ret = false;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                ret = true;
            } else {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                ret = false;
            }
        } else { //permission is automatically granted on sdk<23 upon installation
            ret = true;
        }
        return ret;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A RESULT_OK result from the viewer started with code 100 sends the whole task to the
        // background.
        if (resultCode == RESULT_OK && requestCode == 100) {
            moveTaskToBack(true);
        }
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed runs first and starts finishing the activity; the check after it
        // then shows a loaded interstitial or calls finish.
        super.onBackPressed();
        if (interstitialAd != null && interstitialAd.isAdLoaded()) {
            interstitialAd.show();
        } else {
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tikactivity_video_listvideotik);
        infoLayout = findViewById(R.id.info);
        closeButton = findViewById(R.id.cancel);
        // Taken once here and reused by the close button listener below.
        final SharedPreferences.Editor pEditor = getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE).edit();
        RelativeLayout adViewContainer = (RelativeLayout) findViewById(R.id.adViewContainer);
        bannerAd = new AdView(this, AppConfig.FB_BANNER_PUB_ID, AdSize.BANNER_HEIGHT_50);
        adViewContainer.addView(this.bannerAd);
        this.bannerAd.loadAd();

        interstitialAd = new InterstitialAd(this, AppConfig.FB_INTRESTITIAL_AD_PUB_ID);
        // Any exception while setting up or loading the interstitial is swallowed and leaves
        // interstitialAd non-null but not loaded, so the isAdLoaded checks fall back to plain back
        // navigation.
        try {
            this.interstitialAd.setAdListener(new InterstitialAdListener() {
                public void onError(Ad ad, AdError error) {

                }

                public void onAdLoaded(Ad ad) {

                }

                public void onAdClicked(Ad ad) {

                }

                public void onLoggingImpression(Ad ad) {

                }

                public void onInterstitialDisplayed(Ad ad) {

                }

                public void onInterstitialDismissed(Ad ad) {
                    // When an ad was shown on back, its dismissal is what finishes the activity; a
                    // new load then starts on the same instance.
                    finish();
                    interstitialAd.loadAd();
                }
            });
            this.interstitialAd.loadAd();

        } catch (Exception e) {
        }

        // The info banner shows until the close button stores show=true; the default of false
        // means it appears on first launch.
        if (getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE).getBoolean("show", false)) {
            infoLayout.setVisibility(View.GONE);
        } else {
            infoLayout.setVisibility(View.VISIBLE);
        }

        // Must run before the toolbar is used below, because it assigns the toolbar field.
        setUpActionBar();
        // Reads from a different preferences file than MY_PREFS_NAME; 0 is used when the key is
        // absent.
        SharedPreferences settings = getSharedPreferences("YOUR_PREF_NAME", MODE_PRIVATE);
        snowDensity = settings.getInt("SNOW_DENSITY", 0);
        // get intent data
        intentExtras = getIntent().getExtras();
        // getExtras returns null when the intent carries no extras, so this activity expects to be
        // started with them.
        folderPath = intentExtras.getString("FOLDER_PATH", null);
        folderName = intentExtras.getString("FOLDER_NAME", "Video(s)");
        toolbar.setTitle(folderName);

        // Replaces the empty starting list with the serialized extra; setupVideoList has to come
        // after this assignment.
        videoItems = (ArrayList<VideoItem>) getIntent().getSerializableExtra("FOLDER_VIDEOS");
        setupVideoList();
        closeButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                SharedPreferences.Editor editor = pEditor;
                editor.putBoolean("show", true);
                editor.apply();
                infoLayout.setVisibility(View.GONE);
            }
        });

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        boolean retValue = true;
        switch (menuItem.getItemId()) {

            // The toolbar's up arrow, enabled in setUpActionBar, acts like the back key, including
            // the ad check.
            case android.R.id.home:
                onBackPressed();
                break;
            default:
                retValue = super.onOptionsItemSelected(menuItem);
                break;
        }
        return retValue;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Sets the title again on each resume, for example after returning from the viewer.
        toolbar.setTitle(folderName);
    }

    public void setUpActionBar() {
        toolbar = findViewById(R.id.my_toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        // getSupportActionBar returns the toolbar just installed by setSupportActionBar.
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
    }

    /**
     * Only width and height come from the file's metadata; the name, path, duration and size come
     * from the VideoItem, with the last two formatted by FileFormatter.
     */
    public void showProperties(View anchor, VideoItem item, int pos) {
        VideoDetails details = new VideoDetails();
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        mmr.setDataSource(item.getPath());

        String height = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
        String width = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
        // A 1920 by 1080 video gives 1920 x 1080.
        details.setResolution(width + " x " + height);
        // Releases the retriever once the dimensions have been read, before the other details are
        // set. Since API 29 release() declares IOException.
        try {
            mmr.release();
        } catch (java.io.IOException e) {
        }

        details.setFileName(item.getFileName());
        details.setLocation(item.getPath());
        details.setDuration(FileFormatter.getFileDurationFormated(item.getDuration()));
        details.setSize(FileFormatter.getFileSize(item.getSize()));
        new FilePropertiesDialog(TikVideoListActivityTik.this, details);
    }
}
