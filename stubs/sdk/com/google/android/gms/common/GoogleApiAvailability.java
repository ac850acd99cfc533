package com.google.android.gms.common;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/** Stand-in for Play services' availability check (part of the device): looks for the Play services
 * package and its version on this device. */
public class GoogleApiAvailability {
    public static final String GOOGLE_PLAY_SERVICES_PACKAGE = "com.google.android.gms";
    public static final int GOOGLE_PLAY_SERVICES_VERSION_CODE = 11400000;
    private static final GoogleApiAvailability instancia = new GoogleApiAvailability();

    public static GoogleApiAvailability getInstance() {
        return instancia;
    }

    public int isGooglePlayServicesAvailable(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(GOOGLE_PLAY_SERVICES_PACKAGE, 0);
            // Only missing or outdated is reported; Play services also flags disabled services.
            return info.versionCode < GOOGLE_PLAY_SERVICES_VERSION_CODE
                    ? ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED : ConnectionResult.SUCCESS;
        } catch (PackageManager.NameNotFoundException e) {
            return ConnectionResult.SERVICE_MISSING;
        }
    }
}
