package com.ixvavio.prayer.astro;

/**
 * An angle split into whole degrees, minutes and seconds, with its sign kept apart.
 */
public class Dms {
    private int degree;
    private int minute;
    private double second;
    private boolean negative;

    public Dms(double decimal) {
        negative = decimal < 0;
        double abs = Math.abs(decimal);
        degree = (int) Math.floor(abs);
        double minutes = (abs - degree) * 60.0;
        minute = (int) Math.floor(minutes);
        second = (minutes - minute) * 60.0;
    }

    /** Whole degrees, signed like the angle. */
    public int getDegree() {
        return negative ? -degree : degree;
    }

    /** The angle in decimal degrees, measured from the given direction. */
    public double getDecimalValue(Direction direction) {
        double value = degree + minute / 60.0 + second / 3600.0;
        return negative ? -value : value;
    }
}
