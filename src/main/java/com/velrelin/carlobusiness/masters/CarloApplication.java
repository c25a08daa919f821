/*
 * Application that sets up Google Analytics and Firebase in onCreate. It also lazily creates, on
 * first request, a shared analytics tracker and an injector component.
 */
package com.velrelin.carlobusiness.masters;

import android.app.Application;

import com.velrelin.carlobusiness.R;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.FirebaseApp;

import app.core.di.Injector;

public class CarloApplication extends Application {

    private static GoogleAnalytics analytics;
    private static Tracker globalTracker;

    private static Injector.Component appComponent;

    /**
     * Built on the first call and returned by every later call.
     */
    public static Injector.Component getAppComponent() {
        if (appComponent == null) {
            appComponent = Injector.create();
        }
        return appComponent;
    }

    /**
     * Requires onCreate to have run first, since analytics is only assigned there.
     */
    synchronized public Tracker getGlobalTracker() {

        // The method is synchronized, so concurrent first calls create only one tracker from
        // R.xml.global_tracker.
        if (globalTracker == null)
            globalTracker = analytics.newTracker(R.xml.global_tracker);

        return globalTracker;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Must precede any getGlobalTracker call, which dereferences analytics.
        analytics = GoogleAnalytics.getInstance(this);

        FirebaseApp.initializeApp(this);
    }


}
