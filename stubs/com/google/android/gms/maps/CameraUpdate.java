// Stand-in for Google Play services' com.google.android.gms.maps.CameraUpdate: a camera move for
// GoogleMap.moveCamera/animateCamera, a new target (or none, to keep it) and a new zoom.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdate {
    final LatLng target;
    final float zoom;

    CameraUpdate(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
