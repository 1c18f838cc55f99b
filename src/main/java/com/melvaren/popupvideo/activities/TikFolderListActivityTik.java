/*
 * Lists the device's videos grouped by folder in a ListView, and runs ad and notification services
 * around that list. At creation the activity sets up the toolbar and asks for storage read
 * permission. It also initializes OneSignal, reads the ad service base address, and loads a
 * Facebook banner and interstitial. Background tasks post the package name to the ad service and
 * show the returned apps in a horizontal row. Each onResume queries MediaStore again and regroups
 * the rows by parent directory, restoring the scroll position saved in onPause or
 * onActivityResult. The interstitial's dismiss callback completes whatever pendingAction names,
 * back opens a separate close screen, and an EXIT broadcast finishes this activity.
 */
package com.melvaren.popupvideo.activities;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.onesignal.OneSignal;
import com.melvaren.popupvideo.R;
import com.melvaren.popupvideo.adapter.FolderListAdapter;
import com.melvaren.popupvideo.model.MediaFolder;
import com.melvaren.popupvideo.model.VideoItem;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TikFolderListActivityTik extends AppCompatActivity {
    /**
     * Preference key that records a launch has already happened; checkFirstLaunch reads and sets
     * it in the preferences file named after the package.
     */
    private static String installFlagKey = "APPLICATION_INSTALL";
    /**
     * Action string registered in initApp's intent filter and checked again in ExitReceiver; a
     * broadcast with this action finishes the activity.
     */
    public static final String EXIT_ACTIVITY = "EXIT";

    private InterstitialAd interstitialAd;
    Toolbar toolbar;
    ListView folderList;
    private Cursor videoCursor;
    int videoCount;
    /**
     * One list of videos per folder, in the same order as the folder list handed to the adapter,
     * so index i of both describes the same directory.
     */
    ArrayList<ArrayList<VideoItem>> folderVideos = new ArrayList<>();
    boolean isLoaded = false;
    /**
     * First visible list row, saved in onPause and before a reload, and used by loadVideoFolders
     * to scroll back.
     */
    int scrollPosition = 0;
    Bundle extras;
    AlertDialog dialog;
    int snowDensity;
    /**
     * Tells the interstitial's dismiss callback what to do: 1 means the terms dialog's OK was
     * pressed, 2 means the more-apps item was chosen; the value stays after use.
     */
    int pendingAction;
    private AdView bannerAd;

    /**
     * Registered in initApp and unregistered in onDestroy; it finishes the activity when it
     * receives a broadcast whose action is EXIT.
     */
    class ExitReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.e("Exit_Receiver", "Exit_Receiver");
            if (intent.getAction().equals(EXIT_ACTIVITY)) {
                finish();
            }
        }
    }

    private ExitReceiver exitReceiver;

    /**
     * Holds one promoted app (name, package and icon address) and, in static fields, ad lists
     * shared by every instance. The setters store the list reference they are given, so the fetch
     * methods publish the activity's own lists and later additions show through the getters.
     */
    public static class AdData {
        public static ArrayList<TikFolderListActivityTik.AdData> arrAdDataStart = new ArrayList<>();
        public static ArrayList<TikFolderListActivityTik.AdData> arrAdDataInterstitial = new ArrayList<>();
        public static ArrayList<TikFolderListActivityTik.AdData> arrAdDataExit = new ArrayList<>();

        public static ArrayList<TikFolderListActivityTik.AdData> getArrAdDataExit() {
            return arrAdDataExit;
        }

        public static ArrayList<TikFolderListActivityTik.AdData> getArrAdDataInterstitial() {
            return arrAdDataInterstitial;
        }

        public static ArrayList<TikFolderListActivityTik.AdData> getArrAdDataStart() {
            return arrAdDataStart;
        }

        public static void setArrAdDataExit(ArrayList<TikFolderListActivityTik.AdData> arrAdDataExit2) {
            arrAdDataExit = arrAdDataExit2;
        }

        public static void setArrAdDataInterstitial(ArrayList<TikFolderListActivityTik.AdData> arrAdDataInterstitial2) {
            arrAdDataInterstitial = arrAdDataInterstitial2;
        }

        public static void setArrAdDataStart(ArrayList<TikFolderListActivityTik.AdData> arrAdDataStart2) {
            arrAdDataStart = arrAdDataStart2;
        }

        String appName = "";
        String packageName = "";
        String appIcon = "";

        public String getApp_icon() {
            return this.appIcon;
        }

        public void setApp_icon(String appIcon2) {
            this.appIcon = appIcon2;
        }

        public String getApp_name() {
            return this.appName;
        }

        public void setApp_name(String appName2) {
            this.appName = appName2;
        }

        public String getPackage_name() {
            return this.packageName;
        }

        public void setPackage_name(String packageName2) {
            this.packageName = packageName2;
        }
    }

    RecyclerView localAdsRecycler;
    /**
     * Filled by fetchLocalAds on a background thread and read by showLocalAds and the row's click
     * listener; it is never cleared, so each fetch appends.
     */
    ArrayList<TikFolderListActivityTik.AdData> localAds = new ArrayList<>();
    ArrayList<TikFolderListActivityTik.AdData> exitAds = new ArrayList<>();
    /**
     * success value from the latest parsed ad reply, 0 until one parses; both fetch methods write
     * it, and showLocalAds shows the row only when it is 1.
     */
    int adsSuccess = 0;
    String downloadResponse = "";

    /**
     * Base64 text decoded in initApp into the default base address of the ad service; endpoint
     * file names are appended to it with no separator added.
     */
    public static final String APPLE_API_SERVICES = "aHR0cDovL2F1bWRpYXRlY2guY29tL2FwcGxlX2luY19zZXJ2aWNlLw==";

    /**
     * Set to this activity in initApp, which must run before checkFirstLaunch, the fetch methods
     * and onBackPressed use it.
     */
    private Context appContext;
    String baseUrl;


    //---------------API SERVICES---------------//
    private void openStore(String appName, String packageName) {
        // Opens the store app's page for the package through the market scheme; when no activity
        // handles that scheme, the web page for the same package opens instead.
        try {
            appContext.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            appContext.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("http://play.google.com/store/apps/details?id=" + packageName)));
        }
    }


    private void initApp() {
        // Must come first here, since checkFirstLaunch and the background fetches read appContext.
        this.appContext = this;
        //------ OneSignal Notifications START ------//
        OneSignal.startInit(this).init();
        // Registers an address built from the device's Android ID plus a fixed mail domain with
        // OneSignal.
        OneSignal.setEmail(Settings.Secure.getString(this.getApplicationContext().getContentResolver(), "android_id") + "@gmail.com");
        byte[] valueDecoded = Base64.decode(APPLE_API_SERVICES, Base64.DEFAULT);
        // A system property named ads.service.url overrides the decoded default.
        this.baseUrl = System.getProperty("ads.service.url", new String(valueDecoded));
        // checkFirstLaunch returns the flag as it was before the call and sets it, so the install
        // report is sent only on a launch where the flag was still unset.
        if (!checkFirstLaunch()) {
            new ReportDownloadTask().execute();
        }
        // Its onPostExecute starts the exit-ads fetch, so the two requests run one after the
        // other.
        new StartAdsTask().execute();
        IntentFilter intentFilter = new IntentFilter(EXIT_ACTIVITY);
        this.exitReceiver = new ExitReceiver();
        registerReceiver(this.exitReceiver, intentFilter);
    }

    private boolean checkFirstLaunch() {
        // Defaults to false when the key is absent, as on a first launch or after the app's data
        // is cleared.
        boolean isAppInstalled = this.appContext.getSharedPreferences(this.appContext.getPackageName(), MODE_PRIVATE).getBoolean(installFlagKey, false);
        if (!isAppInstalled) {
            // commit writes synchronously, so the flag is stored before this method returns.
            this.appContext.getSharedPreferences(this.appContext.getPackageName(), MODE_PRIVATE).edit().putBoolean(installFlagKey, true).commit();
        }
        return isAppInstalled;
    }

    private void hideLocalAds() {
    }

    private void showLocalAds() {
        // The local ads row is added only when the server reported success 1 and sent at least one
        // entry. A row shown before is replaced, so the second call does not stack a copy.
        if (this.adsSuccess == 1 && this.localAds.size() > 0) {
            // Inflated with no parent; the container's default layout parameters apply when it is
            // added below.
            View vi = ((LayoutInflater) this.appContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.api_layout, null);
            ((RelativeLayout) findViewById(R.id.rl_local_ads)).removeAllViews();
            ((RelativeLayout) findViewById(R.id.rl_local_ads)).addView(vi);
            this.localAdsRecycler = (RecyclerView) vi.findViewById(R.id.rv_local_ads_services);
            this.localAdsRecycler.setHasFixedSize(true);
            // Freezing stops layout passes and scrolling of the row once it is set up.
            this.localAdsRecycler.setLayoutFrozen(true);
            // A horizontal, non-reversed list.
            this.localAdsRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
            this.localAdsRecycler.setAdapter(new ServiceAdapter(this.appContext, this.localAds));
            ItemClickSupport.addTo(this.localAdsRecycler).setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
                @Override
                public void onItemClicked(RecyclerView recyclerView, int position, View v) {
                    // The clicked position indexes localAds directly, which holds because the
                    // adapter was built on the same list.
                    TikFolderListActivityTik.this.openStore(TikFolderListActivityTik.this.localAds.get(position).getApp_name(), TikFolderListActivityTik.this.localAds.get(position).getPackage_name());
                }
            });
        } else {
            hideLocalAds();
        }
    }


    //---------------Getting Local Ads-------------//
    private void fetchLocalAds() {
        // Called on StartAdsTask's background thread because the HTTP call blocks. It posts the
        // form field packagename and expects JSON with an int success and, when that is 1, a data
        // array of objects with app_name, package_name and app_icon.
        String url = this.baseUrl + "apple_inc_local_ads_services.php";
        HttpClient httpclient = new DefaultHttpClient();
        HttpPost httppost = new HttpPost(url);
        try {
            List<NameValuePair> nameValuePairs = new ArrayList<>(3);
            nameValuePairs.add(new BasicNameValuePair("packagename", this.appContext.getPackageName()));
            httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
            String responseStringData = EntityUtils.toString(httpclient.execute(httppost).getEntity());
            Log.i("LocalAds : ", "" + responseStringData);
            JSONObject jsonObject = new JSONObject(responseStringData);
            // A missing or non-int success throws JSONException; like network errors it is
            // swallowed, so localAds stays unchanged and adsSuccess keeps its previous value.
            this.adsSuccess = jsonObject.getInt("success");
            if (this.adsSuccess == 1) {
                JSONArray jsonArray = jsonObject.getJSONArray("data");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject object = jsonArray.getJSONObject(i);
                    // getString throws when a key is missing, which ends the loop; entries added
                    // before that stay in the list.
                    String app_name = object.getString("app_name");
                    String package_name = object.getString("package_name");
                    String app_icon = object.getString("app_icon");
                    TikFolderListActivityTik.AdData ad_data = new TikFolderListActivityTik.AdData();
                    ad_data.setApp_name(app_name);
                    ad_data.setPackage_name(package_name);
                    ad_data.setApp_icon(app_icon);
                    this.localAds.add(ad_data);
                    // Publishes the same list object on every pass, so the static start list and
                    // localAds are one list.
                    TikFolderListActivityTik.AdData.setArrAdDataStart(this.localAds);
                }
            }
        } catch (ClientProtocolException e) {
        } catch (IOException e2) {
        } catch (JSONException e3) {
        }
    }



    //---------------Getting Exit Ads-------------//
    private void fetchExitAds() {
        // Same endpoint and request as fetchLocalAds, but entries go into exitAds; it runs in
        // ExitAdsTask after the local row is shown and overwrites adsSuccess with this reply's
        // value.
        String url = this.baseUrl + "apple_inc_local_ads_services.php";
        HttpClient httpclient = new DefaultHttpClient();
        HttpPost httppost = new HttpPost(url);
        try {
            List<NameValuePair> nameValuePairs = new ArrayList<>(4);
            nameValuePairs.add(new BasicNameValuePair("packagename", this.appContext.getPackageName()));
            httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
            String responseStringData = EntityUtils.toString(httpclient.execute(httppost).getEntity());
            Log.i("Response : ", "" + responseStringData);
            JSONObject jsonObject = new JSONObject(responseStringData);
            this.adsSuccess = jsonObject.getInt("success");
            if (this.adsSuccess == 1) {
                JSONArray jsonArray = jsonObject.getJSONArray("data");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject object = jsonArray.getJSONObject(i);
                    String app_name = object.getString("app_name");
                    String package_name = object.getString("package_name");
                    String app_icon = object.getString("app_icon");
                    TikFolderListActivityTik.AdData ad_data = new TikFolderListActivityTik.AdData();
                    ad_data.setApp_name(app_name);
                    ad_data.setPackage_name(package_name);
                    ad_data.setApp_icon(app_icon);
                    this.exitAds.add(ad_data);
                    // Like the start list above, the static exit list becomes the same object as
                    // exitAds.
                    TikFolderListActivityTik.AdData.setArrAdDataExit(this.exitAds);
                }
            }
        } catch (ClientProtocolException e) {
        } catch (IOException e2) {
        } catch (JSONException e3) {
        }
    }

    //---------------Send Installation Report-------------//
    private void sendDownloadReport() {
        // Posts the package name to the download report endpoint; it runs only from
        // ReportDownloadTask. The raw reply is kept in downloadResponse without parsing, and a
        // network error leaves the field as it was.
        String url = this.baseUrl + "apple_downloads_user.php";
        HttpClient httpclient = new DefaultHttpClient();
        HttpPost httppost = new HttpPost(url);
        try {
            List<NameValuePair> nameValuePairs = new ArrayList<>();
            nameValuePairs.add(new BasicNameValuePair("packagename", this.appContext.getPackageName()));
            httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
            String responseStringData = EntityUtils.toString(httpclient.execute(httppost).getEntity());
            this.downloadResponse = responseStringData;
            Log.i("Response : ", "" + responseStringData);
        } catch (ClientProtocolException e) {
        } catch (IOException e2) {
        }
    }

    //---------------API SERVICES---------------//

    private void loadVideoFolders() {
        MediaFolder videoFolder;
        // Replaced rather than cleared, so the adapter from the previous load keeps its own list
        // until the new adapter is set.
        this.folderVideos = new ArrayList<>();
        ArrayList<MediaFolder> mediaFolders = new ArrayList<>();
        // With no cursor or no rows, grouping is skipped and the empty message is shown below.
        if (!(this.videoCursor == null || this.videoCount <= 0)) {
            int folderCount = 0;
            // The cursor starts before its first row, so moveToNext visits each row once; the
            // cursor is consumed and closed here, so each load needs a fresh query.
            while (this.videoCursor.moveToNext()) {
                videoFolder = new MediaFolder();
                VideoItem thisVideo = new VideoItem();
                String videoPath = this.videoCursor.getString(this.videoCursor.getColumnIndex("_data"));
                String videoFileName = this.videoCursor.getString(this.videoCursor.getColumnIndex("_display_name"));
                thisVideo.setId(this.videoCursor.getInt(this.videoCursor.getColumnIndex("_id")));
                thisVideo.setSize(this.videoCursor.getLong(this.videoCursor.getColumnIndex("_size")));
                thisVideo.setDuration(this.videoCursor.getInt(this.videoCursor.getColumnIndex("duration")));
                thisVideo.setFileName(videoFileName);
                thisVideo.setPath(videoPath);
                // The folder path is the file path with "/" plus the file name removed. For
                // /storage/emulated/0/Movies/a.mp4 named a.mp4 it is /storage/emulated/0/Movies,
                // and the display name after the last slash is Movies.
                videoFolder.setPath(videoPath.replace("/" + videoFileName, ""));
                thisVideo.setFolderPath(videoFolder.getPath());
                videoFolder.setDisplayName(videoFolder.getPath().substring(videoFolder.getPath().lastIndexOf("/") + 1));
                thisVideo.setFolderName(videoFolder.getDisplayName());
                // Linear search by path; folderIndex counts the folders passed, so it is also the
                // index of that folder's list in folderVideos.
                boolean folderExists = false;
                int folderIndex = 0;
                Iterator<MediaFolder> it = mediaFolders.iterator();
                while (it.hasNext()) {
                    MediaFolder existingFolder = it.next();
                    if (existingFolder.getPath().equals(videoFolder.getPath())) {
                        // Only existing folders are incremented here; a new folder keeps whatever
                        // count MediaFolder starts with.
                        existingFolder.setNumberOfMediaFiles(existingFolder.getNumberOfMediaFiles() + 1);
                        this.folderVideos.get(folderIndex).add(thisVideo);
                        folderExists = true;
                        break;
                    } else {
                        folderIndex++;
                    }
                }
                // A new folder is appended to both lists at the same index, so folderCount always
                // equals mediaFolders.size().
                if (!folderExists) {
                    this.folderVideos.add(new ArrayList<VideoItem>());
                    this.folderVideos.get(folderCount).add(thisVideo);
                    mediaFolders.add(videoFolder);
                    folderCount++;
                }
            }
        }
        this.videoCursor.close();
        if (mediaFolders == null || mediaFolders.size() <= 0) {
            this.folderList.setVisibility(View.GONE);
            findViewById(R.id.empty_message).setVisibility(View.VISIBLE);
            return;
        }
        findViewById(R.id.empty_message).setVisibility(View.GONE);
        this.folderList.setVisibility(View.VISIBLE);
        this.folderList.setAdapter(new FolderListAdapter(this, R.layout.tikfolder_list_itemvideotik, mediaFolders, "Video", this.folderVideos));
        // Position 0 needs no call, and an index at or past the folder count is ignored; a saved 7
        // with 5 folders left leaves the list at the top.
        if (this.scrollPosition > 0 && this.scrollPosition < mediaFolders.size()) {
            this.folderList.setSelection(this.scrollPosition);
        }
    }

    private void queryVideos() {
        System.gc();
        // There is no selection or sort order, so rows come in the provider's default order and
        // folders appear in the order their first video is met.
        this.videoCursor = getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, new String[]{"_id", "_data", "_display_name", "_size", "duration"}, null, null, null);
        this.videoCount = this.videoCursor.getCount();
        loadVideoFolders();
    }

    @SuppressLint({"WrongConstant"})
    public boolean isStoragePermissionGranted() {
        // Runtime permissions exist only from API 23; earlier versions grant them at install.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            Log.v("MainActivity", "Permission is granted");
            return true;
        }
        Log.v("MainActivity", "Permission is revoked");
        // Request code 1; the answer arrives in onRequestPermissionsResult, and this method
        // returns false while the request is pending.
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent) {
        super.onActivityResult(requestCode, resultCode, imageReturnedIntent);
        // Only request 1002 is handled; after RESULT_OK the list reloads at the current scroll
        // position.
        if (requestCode != 1002) {
            return;
        }
        if (resultCode == RESULT_OK) {
            // Saved first because queryVideos rebuilds the adapter, and loadVideoFolders scrolls
            // back to this row.
            this.scrollPosition = this.folderList.getFirstVisiblePosition();
            queryVideos();
        }
    }

    @Override
    public void onBackPressed() {
        // Back opens the close screen and does not call super, so this activity stays open; in
        // this code it finishes on an EXIT broadcast to ExitReceiver.
        Intent intent = new Intent(this.appContext, Close_API_Activity.class);
        // An existing instance of the close screen is brought forward instead of stacking a new
        // one.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.tikactivity_folder_listvideotik);
        // The result is ignored. onResume runs the query either way, and it runs again after the
        // permission prompt closes.
        isStoragePermissionGranted();
        // Assigns toolbar, which onResume uses for the title, so it must run in onCreate.
        setUpActionBar();
        //---------------API SERVICES---------------//
        initApp();

        //---------------FacebookBanner Ads-------------//
        RelativeLayout adContainer = (RelativeLayout) findViewById(R.id.adViewContainer);
        // Instantiate an AdView object
        bannerAd = new AdView(this, AppConfig.FB_BANNER_PUB_ID, AdSize.BANNER_HEIGHT_50);
        // Add the ad view to your activity layout
        adContainer.addView(bannerAd);
        // Request an ad
        bannerAd.loadAd();

//---------------FacebookInterstitialAds Ads-------------//

        // Instantiate an InterstitialAd object
        interstitialAd = new InterstitialAd(this, AppConfig.FB_INTRESTITIAL_AD_PUB_ID);
        // Set listeners for the Interstitial Ad
        try {
            // The listener is set before the first loadAd, so the dismiss callback is in place for
            // every later show.
            interstitialAd.setAdListener(new InterstitialAdListener() {
                @Override
                public void onInterstitialDisplayed(Ad ad) {
                    // Interstitial ad displayed callback
                }

                @Override
                public void onInterstitialDismissed(Ad ad) {
                    // The ad was shown from the terms dialog's OK, so the dialog closes only after
                    // the ad is dismissed.
                    if (pendingAction == 1) {
                        dialog.dismiss();
                        interstitialAd.loadAd();
                    }
                    // The ad was shown from the more-apps item, so the AppConfig.More_Apps address
                    // opens once the ad closes.
                    if (pendingAction == 2) {

                        // More Apps
                        startActivity(new Intent("android.intent.action.VIEW",
                                Uri.parse(AppConfig.More_Apps)));
                        interstitialAd.loadAd();

                    }

                    // A new interstitial is requested after each dismissal, so a later show has
                    // one ready.
                    interstitialAd.loadAd();
                }

                @Override
                public void onError(Ad ad, AdError adError) {
                    // Ad error callback
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    // Interstitial ad is loaded and ready to be displayed
                }

                @Override
                public void onAdClicked(Ad ad) {
                    // Ad clicked callback
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                    // Ad impression logged callback
                }
            });
            interstitialAd.loadAd();
        } catch (Exception e) {

        }
        //---------------FacebookInterstitialAds Ads-------------//

        this.snowDensity = getSharedPreferences("YOUR_PREF_NAME", MODE_PRIVATE).getInt("SNOW_DENSITY", 0);
        this.extras = getIntent().getExtras();
        // Built here and shown from onRequestPermissionsResult when a permission is denied.
        this.dialog = new AlertDialog.Builder(this).create();
        this.dialog.setTitle("What's new ");
        this.dialog.setMessage("We update the Terms & Privacy, by clicking OK to confirm your agreement.");
        this.dialog.setButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                TikFolderListActivityTik.this.dialog.dismiss();
            }
        });
        // Set after the listener above with the same call, so this one handles OK. It sets
        // pendingAction to 1 and shows the interstitial when one is loaded; otherwise it just
        // closes the dialog.
        this.dialog.setButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                TikFolderListActivityTik.this.pendingAction = 1;
                if (TikFolderListActivityTik.this.interstitialAd == null || !TikFolderListActivityTik.this.interstitialAd.isAdLoaded()) {
                    TikFolderListActivityTik.this.dialog.dismiss();
                    return;
                }
                TikFolderListActivityTik.this.interstitialAd.show();
            }
        });
        // Looked up at the end of onCreate, which still comes before onResume, the first code to
        // use it.
        this.folderList = (ListView) findViewById(R.id.folderListView);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.tik_folders_menu_tik, menu);

        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registerReceiver call in initApp.
        unregisterReceiver(this.exitReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            // View, network stream, refresh and search only show a toast with the item's name.
            case R.id.action_view:
                Toast.makeText(this.getApplicationContext(), "View",
                        Toast.LENGTH_SHORT).show();
                return true;
            case R.id.action_network_stream:
                Toast.makeText(this.getApplicationContext(), "Network Stream",
                        Toast.LENGTH_SHORT).show();
                return true;

            case R.id.action_refresh:
                Toast.makeText(this.getApplicationContext(), "Refresh",
                        Toast.LENGTH_SHORT).show();
                return true;
            case R.id.action_share:
                try {
                    Intent share = new Intent(Intent.ACTION_SEND);
                    share.setType("text/plain");
                    share.putExtra(Intent.EXTRA_SUBJECT, "My application name");
                    // Shares a store web link built from this app's package name; any exception
                    // while building or starting the chooser is dropped.
                    share.putExtra(Intent.EXTRA_TEXT, "\nLet me recommend you this application\n\n" + "https://play.google.com/store/apps/details?id=" + getPackageName());
                    this.startActivity(Intent.createChooser(share, "choose one"));
                } catch (Exception e) {

                }
                return true;


            case R.id.action_search:
                Toast.makeText(this.getApplicationContext(), "Search",
                        Toast.LENGTH_SHORT).show();

                return true;


            case R.id.action_more_apps:
                try {
                    // Set before the check so the dismiss callback opens the more-apps page after
                    // the ad closes; without a loaded ad, the page opens right away.
                    pendingAction = 2;
                    if (interstitialAd == null || !interstitialAd.isAdLoaded()) {
                        startActivity(new Intent("android.intent.action.VIEW",
                                Uri.parse(AppConfig.More_Apps)));


                    } else {
                        interstitialAd.show();
                    }
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }


                return true;

            // The toolbar's home button acts like back and opens the close screen.
            case android.R.id.home:
                onBackPressed();
                return true;

        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Saved so the reload in onResume can scroll back to the same folder.
        this.scrollPosition = this.folderList.getFirstVisiblePosition();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Any result but PERMISSION_GRANTED, or none when the request was interrupted, shows the
        // terms dialog.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            Log.v("MainActivity", "Permission: " + permissions[0] + "was " + grantResults[0]);
            return;
        }
        // requestCode is not compared, so a denial of any request ends here. Pressing OK then goes
        // through the listener set in onCreate.
        this.dialog.show();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // toolbar was assigned in setUpActionBar during onCreate.
        this.toolbar.setTitle("Video Folders");
        try {
            // Reloads the folders on every resume, so videos added while away show up; any
            // exception from the query or grouping is dropped and the screen keeps its previous
            // state.
            queryVideos();
        } catch (Exception e) {
        }
    }

    public void setUpActionBar() {
        this.toolbar = (Toolbar) findViewById(R.id.my_toolbar);
        setSupportActionBar(this.toolbar);
        // Sets the title margin to 50 at the start and 0 elsewhere, then removes the toolbar
        // padding.
        toolbar.setTitleMargin(50, 0, 0, 0);
        toolbar.setPaddingRelative(0, 0, 0, 0);

    }


    //---------------API SERVICES---------------//

    public class ServiceAdapter extends RecyclerView.Adapter<AppViewHolder> {
        /**
         * The constructor replaces this default with the list it is given, so the adapter shares
         * the caller's list.
         */
        ArrayList<TikFolderListActivityTik.AdData> apps = new ArrayList<>();
        Context context;

        public ServiceAdapter(Context context, ArrayList<TikFolderListActivityTik.AdData> apps) {
            this.apps = apps;
            this.context = context;
        }

        @Override
        public int getItemCount() {
            return this.apps.size();
        }

        @Override
        public void onBindViewHolder(AppViewHolder holder, int position) {
            TikFolderListActivityTik.AdData app_data = this.apps.get(position);
            // Picasso loads the icon address asynchronously into the image view.
            Picasso.with(TikFolderListActivityTik.this.appContext).load(app_data.getApp_icon()).into(holder.Apple_Appicon);
            holder.Apple_Appname.setText(app_data.getApp_name());
            // Size 12 in scaled pixels, the default unit of setTextSize(float).
            holder.Apple_Appname.setTextSize(12.0f);
            // A TextView must be selected for a marquee ellipsize to scroll; whether it scrolls
            // depends on the item layout.
            holder.Apple_Appname.setSelected(true);
        }

        @Override
        public AppViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new AppViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.api_itemlist, parent, false));
        }
    }


    //---------------API SERVICES---------------//
    private class StartAdsTask extends AsyncTask<Void, Integer, Void> {
        private StartAdsTask() {
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            // Runs off the main thread, since the network call blocks.
            TikFolderListActivityTik.this.fetchLocalAds();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // onPostExecute runs on the main thread after fetchLocalAds returns, whatever its
            // outcome, so views can be touched here.
            TikFolderListActivityTik.this.showLocalAds();
            // Chained here so the exit fetch starts only after the local fetch, and the two never
            // write adsSuccess at the same time.
            TikFolderListActivityTik.this.new ExitAdsTask().execute();
        }
    }

    private class ExitAdsTask extends AsyncTask<Void, Integer, Void> {
        private ExitAdsTask() {
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            // Appends to exitAds and overwrites adsSuccess with the reply's value.
            TikFolderListActivityTik.this.fetchExitAds();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // The local ads row is shown again after the exit ads arrive, in place of the first
            // one; showLocalAds checks adsSuccess and localAds again.
            TikFolderListActivityTik.this.showLocalAds();
        }
    }

    private class ReportDownloadTask extends AsyncTask<Void, Integer, Void> {
        private ReportDownloadTask() {
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            // Nothing is handed back to the main thread; onPostExecute only calls super.
            TikFolderListActivityTik.this.sendDownloadReport();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
        }
    }

}
