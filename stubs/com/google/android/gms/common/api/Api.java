package com.google.android.gms.common.api;

/**
 * Stand-in for Google Play services (a service, not rebuilt here): an API that a GoogleApiClient
 * is built with.
 */
public class Api {
    private final String name;

    public Api(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
