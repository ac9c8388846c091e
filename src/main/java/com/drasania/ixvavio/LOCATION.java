/*
 * Finds a latitude and longitude for the device by walking a fallback chain: last known fixes from
 * the platform location manager, then the Play Services fused client, then coordinates stored in
 * the app's "MyApp_Settings" preferences. The constructor runs the chain once. When Play Services
 * is available, it also connects a client whose onConnected callback reruns the chain and then
 * disconnects. Each lookup leaves two flags, savedLocation and showPopup, which GetLatLng reads
 * and clears to show a toast or a dialog offering location settings. Static helpers turn
 * coordinates into a place name and repeat the chain without the fused client or the flags.
 */
package com.drasania.ixvavio;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.model.LatLng;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class LOCATION implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener{
    protected static final String TAG = "LOCATION";
    /**
     * Starting coordinates. They are kept whenever a lookup returns null, and they match latlng's
     * starting value and the fixed result of GetLatLng's popup branch.
     */
    double lat = 34;
    double lng = -94;
    LatLng latlng = new LatLng(34, -94);
    Context mContext;
    /**
     * Set by getCurrentLocation as soon as it reaches the preferences step, whether or not
     * anything is stored there; GetLatLng clears it after showing its toast.
     */
    boolean savedLocation = false;
    /**
     * Set only when the preferences hold no latitude, which is exactly the case where
     * getCurrentLocation returns null; GetLatLng shows the settings dialog while it is set, then
     * clears it.
     */
    boolean showPopup = false;
    /**
     * Stays null when Play Services is unavailable, which makes getCurrentLocation skip its fused
     * step.
     */
    GoogleApiClient googleApiClient = null;
    protected Location mLastLocation;

    public LOCATION(Context context) {
        mContext = context;
        // googleApiClient is still null at this point, so this first lookup never reaches the
        // fused step; onConnected repeats the lookup later.
        latlng = getCurrentLocation(mContext);
        if(latlng != null){
            lat = latlng.latitude;
            lng = latlng.longitude;
        }

        int resp = GooglePlayServicesUtil.isGooglePlayServicesAvailable(context);
        if(resp == ConnectionResult.SUCCESS)
        {
            googleApiClient = new GoogleApiClient.Builder(context)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .addApi(LocationServices.API)
                    .build();
            // connect() returns before the connection exists; the outcome arrives later through
            // onConnected or onConnectionFailed on this same object.
            googleApiClient.connect();
        }
    }

    /**
     * Returns the first fix found, tried in this order: the best provider under empty criteria
     * (disabled providers allowed), network, GPS, the best enabled provider for low accuracy with
     * cost allowed, the fused client, and finally the stored preference values. It returns null
     * only when all of these fail and no latitude is stored, and in that case it sets showPopup
     * first.
     */
    public LatLng getCurrentLocation(Context context) {
        final LocationManager locMgr = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location location;
        Criteria criteria = new Criteria();
        String locProvider = locMgr.getBestProvider(criteria, false);
        // getBestProvider can return null when no provider matches. getLastKnownLocation does not
        // take a null name, so the null case goes straight to the fallbacks.
        if (locProvider != null)
        {
            location = locMgr.getLastKnownLocation(locProvider);
        }
        else
        {
            location = null;
        }

        if (location != null) {
            return new LatLng(location.getLatitude(), location.getLongitude());
        } else {
            boolean isGPSEnabled = locMgr.isProviderEnabled(LocationManager.GPS_PROVIDER);
            boolean isNWEnabled = locMgr.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

            // If location provider is already been set then work upon it
            Criteria criBoth = new Criteria();
            criBoth.setAccuracy(Criteria.ACCURACY_LOW);
            criBoth.setCostAllowed(true);

            // Network is tried before GPS, so when both hold a last fix, the network one is
            // returned.
            if (isNWEnabled && locMgr != null) {
                location = locMgr.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                if (location != null) {
                    return new LatLng(location.getLatitude(), location.getLongitude());
                }
            }

            if (isGPSEnabled && locMgr != null) {
                location = locMgr.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                if (location != null) {
                    return new LatLng(location.getLatitude(), location.getLongitude());
                }
            }

            if (locMgr != null) {
                // If location provider is not been set then work upon both network and gps
                if (location == null) {
                    // A null provider name surfaces here as IllegalArgumentException, which is
                    // turned into a missing fix so that the chain keeps going.
                    try {
                        location = locMgr
                                .getLastKnownLocation(locMgr.getBestProvider(
                                        criBoth, true));
                    } catch (IllegalArgumentException e) {
                        location = null;
                    }

                    if (location != null) {
                        return new LatLng(location.getLatitude(), location.getLongitude());
                    }
                }

                criteria.setAccuracy(Criteria.ACCURACY_COARSE);
                if (location == null) {
                    try {
                        location = locMgr
                                .getLastKnownLocation(locMgr.getBestProvider(
                                        criBoth, true));
                    } catch (IllegalArgumentException e) {
                        location = null;
                    }

                    if (location != null) {
                        return new LatLng(location.getLatitude(), location.getLongitude());
                    }
                }
            }

            // if play services is supported, use Fused API
            if(googleApiClient != null) {
                // Runs only once the constructor has built the client. The fix is logged before it
                // is returned.
                location = LocationServices.FusedLocationApi.getLastLocation(googleApiClient);
                if(location != null) {
                    Log.i(TAG, "Last Known Location :" + location.getLatitude() + "," + location.getLongitude());
                    return new LatLng(location.getLatitude(), location.getLongitude());
                }
            }

            // if location not supported and location data not found use saved data
            if (location == null) {
                // Reads the same preferences file as GetLocationNameMem; an empty string stands
                // for a missing key.
                SharedPreferences settings = context.getSharedPreferences("MyApp_Settings", Context.MODE_PRIVATE);
                String uLa = settings.getString("LATITUDE", "");
                String uLo = settings.getString("LONGITUDE", "");

                // Set before checking whether anything is stored. GetLatLng checks showPopup
                // first, so the null outcome still ends in its dialog branch.
                savedLocation = true;

                // Only the latitude decides the branch. For example, stored "21.4" and "39.8" give
                // LatLng(21.4, 39.8).
                if (!uLa.equals("")) {
                    // These locals shadow the lat and lng fields; the constructor and onConnected
                    // copy the returned LatLng into those fields.
                    double lat = Double.parseDouble(uLa);
                    double lng = Double.parseDouble(uLo);

                    return new LatLng(lat, lng);
                } else {
                    showPopup = true;
                }
                return null;
            } else {
                return new LatLng(location.getLatitude(), location.getLongitude());
            }
        }
    }

    /**
     * Repeats the lookup now that the fused client can answer. latlng is overwritten even with
     * null, while lat and lng keep their previous values in that case. Nothing asks the client
     * again afterwards, so it is disconnected.
     */
    @Override
    public void onConnected(Bundle bundle) {
        latlng = getCurrentLocation(mContext);
        if(latlng != null){
            lat = latlng.latitude;
            lng = latlng.longitude;
        }
        googleApiClient.disconnect();
    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    /**
     * Only logs the error code. googleApiClient stays non-null, so later calls to
     * getCurrentLocation still attempt the fused step.
     */
    @Override
    public void onConnectionFailed(ConnectionResult result) {
        Log.i(TAG, "Connection failed: ConnectionResult.getErrorCode() = " + result.getErrorCode());
    }

    /**
     * Builds "City, State" from the first geocoder result. A null locality or admin area shows up
     * as "null" in the text. On IOException or an empty or null result it falls back to the raw
     * numbers, e.g. "21.4, 39.8".
     */
    public static String GetLocationName(Context mContext, double lt, double lg) {
        String Location;
        try {
            Geocoder gcd = new Geocoder(mContext, Locale.getDefault());
            List<Address> addresses = gcd.getFromLocation(lt, lg, 1);
            String CityName = addresses.get(0).getLocality();
            String StateNames = addresses.get(0).getAdminArea();
            Location = CityName + ", " + StateNames;
        }  catch (IOException | IndexOutOfBoundsException | NullPointerException e) {
            Location = lt + ", " + lg;
        }
        return Location;
    }

    /**
     * Returns the "LOCATION" string from the preferences, or an empty string when none is stored;
     * nothing in this class writes that key.
     */
    public static String GetLocationNameMem(Context mContext) {
        SharedPreferences settings = mContext.getSharedPreferences("MyApp_Settings", Context.MODE_PRIVATE);
        return settings.getString("LOCATION", "");
    }

    /**
     * Returns the coordinate from the latest non-null lookup, or from SetLat if it was called
     * later, boxed into a Double.
     */
    public Double GetLat() {
        return lat;
    }

    public Double GetLng() {
        return lng;
    }

    /**
     * Changes lat only; latlng, which GetLatLng returns, is not updated.
     */
    public void SetLat(double lati) {
        this.lat = lati;
    }

    public void SetLng(double lngi) {
        this.lng = lngi;
    }

    /**
     * Consumes the flags left by the latest lookup. showPopup takes priority over savedLocation,
     * and each branch clears what it showed, so the dialog or toast appears once per lookup.
     */
    public LatLng GetLatLng() {
        if (showPopup) {
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
            builder.setTitle("Location");
            builder.setMessage("No Location Services Enabled, Do You Want to Open Location Settings?");
            builder.setPositiveButton("Yes",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog,
                                            int which) {
                            mContext.startActivity(new Intent(
                                    Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                        }
                    });
            builder.setNegativeButton("No",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog,
                                            int which) {

                        }
                    });

            // show() does not wait for a button press, so the toast and the return below run
            // immediately, whatever the user picks.
            builder.show();
            Toast.makeText(mContext, "Using Random Location", Toast.LENGTH_LONG).show();
            showPopup = false;
            savedLocation = false;
            // Returns fixed coordinates instead of latlng, which the constructor or onConnected
            // set to null in the lookup that raised the flag. Once the flags are cleared, a later
            // call returns latlng as it stands.
            return new LatLng(34, -94);
        }
        else if (savedLocation) {
            Toast.makeText(mContext, "No location provider activated, using saved location", Toast.LENGTH_LONG).show();
            savedLocation = false;
            return latlng;
        }
        else{
            return latlng;
        }
    }

    /**
     * Same fallback chain as getCurrentLocation but without the fused step, and it touches no
     * fields or flags. Returns null when no fix and no stored latitude exist.
     */
    public static LatLng getCurrentLocationStatic(Context context)
    {
        Location location;
        Criteria criteria = new Criteria();
        final LocationManager locMgr = (LocationManager) context
                .getSystemService(Context.LOCATION_SERVICE);
        // getting best provider
        String locProvider = locMgr.getBestProvider(criteria, false);
        location = locMgr.getLastKnownLocation(locProvider);

        if (location != null) {
            return new LatLng(location.getLatitude(), location.getLongitude());
        } else {
            boolean isGPSEnabled = locMgr
                    .isProviderEnabled(LocationManager.GPS_PROVIDER);
            boolean isNWEnabled = locMgr
                    .isProviderEnabled(LocationManager.NETWORK_PROVIDER);

            // If location provider is already been set then work upon it
            Criteria criBoth = new Criteria();
            criBoth.setAccuracy(Criteria.ACCURACY_LOW);
            criBoth.setCostAllowed(true);

            if (isNWEnabled && locMgr != null) {
                location = locMgr
                        .getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                if (location != null) {
                    return new LatLng(location.getLatitude(), location.getLongitude());
                }
            }

            if (isGPSEnabled && locMgr != null) {
                location = locMgr
                        .getLastKnownLocation(LocationManager.GPS_PROVIDER);
                if (location != null) {
                    return new LatLng(location.getLatitude(), location.getLongitude());
                }
            }

            if (locMgr != null) {
                // If location provider is not been set then work upon both
                // network and gps
                if (location == null) {
                    // As in getCurrentLocation: with no provider enabled the name is null and
                    // getLastKnownLocation throws, so the lookup goes on to the saved values.
                    try {
                        location = locMgr
                                .getLastKnownLocation(locMgr.getBestProvider(
                                        criBoth, true));
                    } catch (IllegalArgumentException e) {
                        location = null;
                    }
                    if (location != null) {
                        return new LatLng(location.getLatitude(), location.getLongitude());
                    }
                }

                criteria.setAccuracy(Criteria.ACCURACY_COARSE);
                if (location == null) {
                    try {
                        location = locMgr
                                .getLastKnownLocation(locMgr.getBestProvider(
                                        criBoth, true));
                    } catch (IllegalArgumentException e) {
                        location = null;
                    }
                    if (location != null) {
                        return new LatLng(location.getLatitude(), location.getLongitude());
                    }
                }
            }

            // if location not supported and location data not found use saved data
            if (location == null) {
                SharedPreferences settings = context.getSharedPreferences("MyApp_Settings", Context.MODE_PRIVATE);
                String uLa = settings.getString("LATITUDE", "");
                String uLo = settings.getString("LONGITUDE", "");

                if (!uLa.equals("")) {
                    double lat = Double.parseDouble(uLa);
                    double lng = Double.parseDouble(uLo);

                    return new LatLng(lat, lng);
                }
            }
        }
        return null;
    }

}
