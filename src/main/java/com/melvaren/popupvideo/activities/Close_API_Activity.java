/*
 * Exit screen that shows a grid of promoted apps, a native ad strip and an interstitial ad, and
 * asks whether to leave. onCreate sets the layout, runs setUp and then starts loading both ads.
 * setUp uses the app list held by AdData if it is non-empty; otherwise LoadServicesTask fetches
 * entries from a remote endpoint in the background, and showServices builds the grid on the main
 * thread afterwards. Tapping a grid item opens its store page; the yes button broadcasts an "EXIT"
 * intent and finishes, while the no button shows a loaded interstitial first and finishes when it
 * is dismissed.
 */
package com.melvaren.popupvideo.activities;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdScrollView;
import com.facebook.ads.NativeAdView;
import com.facebook.ads.NativeAdsManager;
import com.melvaren.popupvideo.R;
import com.melvaren.popupvideo.activities.TikFolderListActivityTik.AdData;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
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

@SuppressWarnings("deprecation")
public class Close_API_Activity extends Activity implements View.OnClickListener {
    TextView yesButton, noButton;
    String baseUrl;
    RecyclerView servicesList;

    /**
     * Base64-encoded base address; setUp decodes it and uses it only when the system property
     * ads.service.url is not set.
     */
    public static final String APPLE_API_SERVICES = "aHR0cDovL2F1bWRpYXRlY2guY29tL2FwcGxlX2luY19zZXJ2aWNlLw==";
    /**
     * Entries shown in the grid; setUp and showServices replace it with the list held by AdData,
     * and fetchServices appends to it.
     */
    ArrayList<AdData> appList = new ArrayList<>();
    /**
     * Value of the response's success field; only 1 makes fetchServices read the data array.
     */
    int status = 0;
    private Context context;
    private NativeAdScrollView bannerAd;
    private NativeAdsManager nativeAd;
    private InterstitialAd interstitialAd;


    /**
     * Must run after setContentView, because it looks up the two buttons by id.
     */
    private void setUp() {

        context = this;

        byte[] data = Base64.decode(APPLE_API_SERVICES, Base64.DEFAULT);
        // System.getProperty returns the decoded default when the property is absent.
        this.baseUrl = System.getProperty("ads.service.url", new String(data));

        this.yesButton = (TextView) findViewById(R.id.Apple_btn_yes);
        this.noButton = (TextView) findViewById(R.id.Apple_btn_no);

        this.yesButton.setOnClickListener(this);
        this.noButton.setOnClickListener(this);

        appList = AdData.getArrAdDataExit();

        // A non-empty list from AdData skips the network request altogether.
        if (appList.size() > 0) {
            showServices();
        } else {
            new LoadServicesTask().execute();
        }
    }


    /**
     * Tries the market: URI first; if no activity handles it, ActivityNotFoundException makes it
     * open the web store address for the same package instead.
     */
    private void openStorePage(String appName, String packageName) {

        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
            this.context.startActivity(intent);

        } catch (ActivityNotFoundException anf) {

            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + packageName));
            this.context.startActivity(intent);
        }

    }

    private void onNoServices() {
    }

    private void showServices() {

        // Reads the list from AdData again instead of relying on the field, so it reflects what
        // fetchServices stored.
        appList = AdData.getArrAdDataExit();

        if (this.appList.size() > 0) {

            servicesList = (RecyclerView) findViewById(R.id.rv_local_ads_services);
            servicesList.setHasFixedSize(true);
            servicesList.setLayoutFrozen(true);

            // Four columns, filled row by row.
            GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 4);
            gridLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
            servicesList.setLayoutManager(gridLayoutManager);

            ServicesAdapter adapter = new ServicesAdapter(this.context, appList);
            servicesList.setAdapter(adapter);


            // The click handler indexes the field appList, which at this point is the list given
            // to the adapter, so grid positions map to the same entries.
            ItemClickSupport.addTo(servicesList).setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
                @Override
                public void onItemClicked(RecyclerView recyclerView, int position, View v) {

                    String appName = appList.get(position).getApp_name();
                    String packageName = appList.get(position).getPackage_name();

                    openStorePage(appName, packageName);
                }
            });

        } else {
            onNoServices();
        }
    }


    /**
     * Blocking network call, run only from LoadServicesTask's background thread. It posts this
     * app's package name as the form field packagename to baseUrl plus the endpoint name. If
     * success is 1, it appends one AdData per data entry and stores the list in AdData. Any
     * protocol, I/O or JSON error stops it silently, keeping whatever entries were already
     * appended.
     */
    private void fetchServices() {
        String url = baseUrl + "apple_inc_local_ads_services.php";

        String strData = "";
        HttpClient httpClient = new DefaultHttpClient();
        HttpPost httpPost = new HttpPost(url);

        try {
            List<NameValuePair> pairs = new ArrayList<>(3);

            pairs.add(new BasicNameValuePair("packagename", this.context.getPackageName()));

            httpPost.setEntity(new UrlEncodedFormEntity(pairs));

            HttpResponse httpResponse = httpClient.execute(httpPost);
            HttpEntity httpEntity = httpResponse.getEntity();

            // The whole body is read as a string and is expected to look like
            // {"success":1,"data":[{"app_name":…,"package_name":…,"app_icon":…}]}.
            strData = EntityUtils.toString(httpEntity);

            Log.i("Local_Service : ", "" + strData);

            JSONObject jsonObj = new JSONObject(strData);
            // A missing or non-numeric success field throws JSONException, which leaves the list
            // unchanged.
            this.status = jsonObj.getInt("success");

            if (this.status == 1) {

                JSONArray jsonArr = jsonObj.getJSONArray("data");

                for (int i = 0; i < jsonArr.length(); i++) {

                    JSONObject jObj = jsonArr.getJSONObject(i);
                    String appName = jObj.getString("app_name");
                    String packageName = jObj.getString("package_name");
                    String appIcon = jObj.getString("app_icon");

                    AdData adData = new AdData();
                    adData.setApp_name(appName);
                    adData.setPackage_name(packageName);
                    adData.setApp_icon(appIcon);
                    appList.add(adData);
                    // Stores the same growing list on every iteration, so AdData holds every entry
                    // read so far.
                    AdData.setArrAdDataExit(appList);
                }
            }

        } catch (ClientProtocolException e1) {
        } catch (IOException | JSONException e2) {
        }
    }

    /**
     * Does not call super, so the back key does nothing and the user has to choose yes or no.
     */
    @Override
    public void onBackPressed() {
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.Apple_btn_yes:
                // Sends an implicit broadcast with the action "EXIT" before this screen closes.
                sendBroadcast(new Intent("EXIT"));
                finish();
                break;

            case R.id.Apple_btn_no:
                // With no loaded interstitial the screen closes at once; otherwise closing waits
                // for onInterstitialDismissed.
                if (interstitialAd != null && interstitialAd.isAdLoaded()){
                    interstitialAd.show();
                }else {
                    finish();
                }
                break;

            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_api_close);

        setUp();

        // Native Ad
        nativeAd = new NativeAdsManager(Close_API_Activity.this, AppConfig.FB_NATIVE_AD_PUB_ID, 5);
        // Once the ads load, a NativeAdScrollView of type HEIGHT_300 is appended to
        // hscrollContainer; on error nothing is added, so the container stays empty.
        nativeAd.setListener(new NativeAdsManager.Listener() {
            @Override
            public void onAdError(AdError adError) {
            }

            @Override
            public void onAdsLoaded() {
                bannerAd = new NativeAdScrollView(Close_API_Activity.this, nativeAd,NativeAdView.Type.HEIGHT_300);
                LinearLayout nativeAdWrap = (LinearLayout) findViewById(R.id.hscrollContainer);
                nativeAdWrap.addView(bannerAd);
            }
        });
        // Asks the SDK to cache all ad media before onAdsLoaded fires.
        nativeAd.loadAds(NativeAd.MediaCacheFlag.ALL);

        // Interstitial Ad
        interstitialAd = new InterstitialAd(Close_API_Activity.this, AppConfig.FB_INTRESTITIAL_AD_PUB_ID);
        try {
            // The listener is attached before loadAd, so load callbacks cannot arrive before it is
            // in place.
            interstitialAd.setAdListener(new InterstitialAdListener() {

                @Override
                public void onAdClicked(com.facebook.ads.Ad ad) {
                }

                @Override
                public void onAdLoaded(com.facebook.ads.Ad ad) {
                }

                @Override
                public void onError(com.facebook.ads.Ad ad, AdError adError) {
                }

                @Override
                public void onInterstitialDismissed(com.facebook.ads.Ad ad) {
                    // Closing after an interstitial happens only here, once the user dismisses the
                    // ad.
                    finish();
                    interstitialAd.loadAd();
                }

                @Override
                public void onInterstitialDisplayed(com.facebook.ads.Ad ad) {
                }

                @Override
                public void onLoggingImpression(com.facebook.ads.Ad ad) {
                }
            });

            interstitialAd.loadAd();
        } catch (Exception e) {
        }
    }


    /**
     * Runs fetchServices off the main thread and then showServices on it, because views may only
     * be touched from the main thread.
     */
    private class LoadServicesTask extends AsyncTask<Void, Void, Void> {


        @Override

        protected void onPreExecute() {

            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {

            fetchServices();
            return null;
        }

        @Override
        protected void onPostExecute(Void paramVoid) {

            super.onPostExecute(paramVoid);
            showServices();
        }
    }


    /**
     * Binds each AdData to a grid cell: the icon is loaded by Picasso from app_icon, and the name
     * is shown as 12sp text.
     */
    public class ServicesAdapter extends RecyclerView.Adapter<AppViewHolder> {


        ArrayList<AdData> items = new ArrayList<>();
        Context context;

        public ServicesAdapter(Context context, ArrayList<AdData> items) {
            // Keeps a reference to the given list rather than a copy, so getItemCount follows
            // changes made to that list.
            this.items = items;
            this.context = context;
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public void onBindViewHolder(AppViewHolder appViewHolder, int i) {


            AdData adData = items.get(i);

            Picasso.with(Close_API_Activity.this.context).load(adData.getApp_icon())
                    .into(appViewHolder.Apple_Appicon);

            appViewHolder.Apple_Appname.setText(adData.getApp_name());
            appViewHolder.Apple_Appname.setTextSize(12);
            // The selected state is what lets a TextView scroll its text as a marquee when the
            // layout asks for marquee ellipsizing.
            appViewHolder.Apple_Appname.setSelected(true);
        }

        @Override
        public AppViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

            // attachToRoot is false because RecyclerView adds the item view itself.
            View itemView = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.api_itemlist_close, viewGroup, false);

            return new AppViewHolder(itemView);
        }
    }


}
