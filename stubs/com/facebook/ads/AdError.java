package com.facebook.ads;

/**
 * Stand-in for the Facebook Audience Network SDK (an ad service, not rebuilt here):
 * the error a load answers with. Offline, every load answers NO_FILL.
 */
public class AdError {
    /**
     * Carries no error code or message, unlike the SDK's NO_FILL.
     */
    public static final AdError NO_FILL = new AdError();
}
