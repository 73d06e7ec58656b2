/*
 * Stand-in for the Google Analytics for Android SDK's tracker, which can't be had here.
 * It sends nothing: the app's page views and events go nowhere.
 */
package com.google.android.apps.analytics;

import android.content.Context;

public class GoogleAnalyticsTracker {

    private static final GoogleAnalyticsTracker INSTANCE = new GoogleAnalyticsTracker();

    public static GoogleAnalyticsTracker getInstance() {
        return INSTANCE;
    }

    /**
     * Opens no session, unlike the SDK.
     */
    public void start(String accountId, Context context) {
    }

    public void trackPageView(String page) {
    }

    public void trackEvent(String category, String action, String label, int value) {
    }

    /** Dispatches the pending hits: nothing is sent. */
    public void b() {
    }

    /** Stops the session. */
    public void d() {
    }
}
