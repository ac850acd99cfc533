package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

/** Stand-in for Firebase analytics (an analytics service): events only go to the log. */
public class FirebaseAnalytics {

    public static FirebaseAnalytics getInstance(Context context) {
        // A new object per call, while Firebase returns one shared instance.
        return new FirebaseAnalytics();
    }

    public void logEvent(String nombre, Bundle parametros) {
        Log.i("FirebaseAnalytics", nombre + " " + parametros);
    }
}
