// Stand-in for Google Play services' com.google.android.gms.location.LocationServices: the
// location API key for GoogleApiClient.Builder.addApi and the fused provider's last location.
package com.google.android.gms.location;

import android.location.Location;

import com.google.android.gms.common.api.GoogleApiClient;

public final class LocationServices {
    private LocationServices() {
    }

    public static final Object API = "LocationServices.API";

    public static final FusedLocationProviderApi FusedLocationApi = new FusedLocationProviderApi();

    public static final class FusedLocationProviderApi {
        /** The fused provider runs inside Play services, which this device lacks: no fix. */
        public Location getLastLocation(GoogleApiClient client) {
            return null;
        }
    }
}
