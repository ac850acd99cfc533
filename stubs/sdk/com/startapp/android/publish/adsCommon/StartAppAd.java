package com.startapp.android.publish.adsCommon;

import android.content.Context;
import android.util.Log;

import com.startapp.android.publish.adsCommon.adListeners.AdDisplayListener;

/** Stand-in for StartApp's interstitial (an ad service, not rebuilt): no ad is fetched; each show
 * reports the ad displayed and then hidden, or not displayed while the network has none. */
public class StartAppAd {
    /** Set by a test: the network has no ad to show. */
    public static boolean sinAnuncio;

    public enum AdMode { AUTOMATIC, VIDEO }

    public StartAppAd(Context context) {
    }

    public void loadAd() {
    }

    public void loadAd(AdMode modo) {
    }

    public boolean showAd(AdDisplayListener listener) {
        Ad ad = new Ad();
        if (sinAnuncio) {
            Log.i("StartAppAd", "no ad");
            listener.adNotDisplayed(ad);
            return false;
        }
        Log.i("StartAppAd", "ad displayed");
        // Hidden follows at once; StartApp reports it when the user closes the ad.
        listener.adDisplayed(ad);
        listener.adHidden(ad);
        return true;
    }

    public static void showAd(Context context) {
        Log.i("StartAppAd", "ad displayed");
    }
}
