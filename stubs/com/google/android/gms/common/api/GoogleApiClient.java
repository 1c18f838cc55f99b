package com.google.android.gms.common.api;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Google Play services' GoogleApiClient (a service, not rebuilt here), called members
 * only: it connects at once, and keeps what is reported through it while connected.
 */
public class GoogleApiClient {
    private final List<Api> apis;
    private final List<String> reports = new ArrayList<>();
    private boolean connected;

    public static class Builder {
        private final List<Api> apis = new ArrayList<>();

        public Builder(Context context) {
        }

        public Builder addApi(Api api) {
            apis.add(api);
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient(apis);
        }
    }

    private GoogleApiClient(List<Api> apis) {
        this.apis = apis;
    }

    public void connect() {
        // Connected at once; the real client connects asynchronously and reports through
        // callbacks.
        connected = true;
    }

    public void disconnect() {
        connected = false;
    }

    /** Records one call of an API that this client was built with; it must be connected. */
    public void report(Api api, String call) {
        if (!apis.contains(api)) {
            throw new IllegalArgumentException(api + " was not added to this client");
        }
        if (!connected) {
            throw new IllegalStateException("GoogleApiClient is not connected yet.");
        }
        reports.add(call);
    }
}
