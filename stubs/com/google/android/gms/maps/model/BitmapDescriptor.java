// Stand-in for Google Play services' com.google.android.gms.maps.model.BitmapDescriptor: a marker
// image, here the default pin in a given hue.
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {
    private final float hue;

    BitmapDescriptor(float hue) {
        this.hue = hue;
    }

    public float getHue() {
        return hue;
    }
}
