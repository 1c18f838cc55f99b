package com.google.android.gms.appindexing;

import android.net.Uri;

/**
 * Stand-in for Google Play services' app indexing Action (a service, not rebuilt here): what a
 * user does on a page of the app.
 */
public class Action {
    private final String type;
    private final String name;
    private final Uri url;
    private final Uri appUri;

    private Action(String type, String name, Uri url, Uri appUri) {
        this.type = type;
        this.name = name;
        this.url = url;
        this.appUri = appUri;
    }

    public static Action newAction(String type, String name, Uri url, Uri appUri) {
        return new Action(type, name, url, appUri);
    }

    @Override
    public String toString() {
        return type + " " + name + " " + url + " " + appUri;
    }
}
