// Stand-in for Google Play services' com.google.android.gms.maps.model.Marker: a marker placed on
// a GoogleMap from its MarkerOptions.
package com.google.android.gms.maps.model;

public final class Marker {
    private final MarkerOptions options;

    public Marker(MarkerOptions options) {
        if (options.getPosition() == null) {
            throw new IllegalArgumentException("marker position is not set");
        }
        this.options = options;
    }

    public String getTitle() {
        return options.getTitle();
    }
}
