package com.ixvavio.prayer;

import com.ixvavio.prayer.astro.Dms;
import com.ixvavio.prayer.astro.Location;

/**
 * Direction of the Kaaba.
 */
public class Jitl {
    static final double KAABA_LAT = 21.4225;
    static final double KAABA_LONG = 39.8262;

    /**
     * The initial great-circle bearing from the place to the Kaaba, clockwise from true north,
     * in [0, 360).
     */
    public static Dms getNorthQibla(Location loc) {
        double lat = Math.toRadians(loc.getDegreeLat());
        double kaabaLat = Math.toRadians(KAABA_LAT);
        double dLong = Math.toRadians(KAABA_LONG - loc.getDegreeLong());
        double y = Math.sin(dLong) * Math.cos(kaabaLat);
        double x = Math.cos(lat) * Math.sin(kaabaLat) - Math.sin(lat) * Math.cos(kaabaLat) * Math.cos(dLong);
        double bearing = (Math.toDegrees(Math.atan2(y, x)) + 360.0) % 360.0;
        return new Dms(bearing);
    }
}
