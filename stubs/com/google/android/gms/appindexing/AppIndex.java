package com.google.android.gms.appindexing;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;

/**
 * Stand-in for Google Play services' app indexing (a service, not rebuilt here): each start and end
 * is reported through the client, which must have been built with API and be connected.
 */
public final class AppIndex {
    public static final Api API = new Api("AppIndex.API");

    public static final AppIndexApi AppIndexApi = new AppIndexApi() {
        @Override
        public void start(GoogleApiClient client, Action action) {
            client.report(API, "start " + action);
        }

        @Override
        public void end(GoogleApiClient client, Action action) {
            client.report(API, "end " + action);
        }
    };

    private AppIndex() {
    }
}
