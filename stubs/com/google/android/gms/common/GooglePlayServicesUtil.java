// Stand-in for Google Play services' com.google.android.gms.common.GooglePlayServicesUtil. Play
// services (a separate host program) is not installed on this device, so the check says so.
package com.google.android.gms.common;

import android.content.Context;

public final class GooglePlayServicesUtil {
    private GooglePlayServicesUtil() {
    }

    public static int isGooglePlayServicesAvailable(Context context) {
        return ConnectionResult.SERVICE_MISSING;
    }
}
