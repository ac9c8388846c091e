package com.ixvavio.prayer.astro;

/**
 * A place on earth for the astronomical calculations: latitude and longitude in degrees (north
 * and east positive), its offset from GMT in hours, daylight saving, and the local conditions.
 */
public class Location {
    private double degreeLat;
    private double degreeLong;
    private double gmtDiff;
    private int dst;
    private double seaLevel;
    private double pressure;
    private double temperature;

    public Location(double degreeLat, double degreeLong, double gmtDiff, int dst) {
        this.degreeLat = degreeLat;
        this.degreeLong = degreeLong;
        this.gmtDiff = gmtDiff;
        this.dst = dst;
    }

    public double getDegreeLat() {
        return degreeLat;
    }

    public double getDegreeLong() {
        return degreeLong;
    }

    public void setSeaLevel(double seaLevel) {
        this.seaLevel = seaLevel;
    }

    public void setPressure(double pressure) {
        this.pressure = pressure;
    }

    public void setTemperature(double temperature) {
        this.temperature = temperature;
    }
}
