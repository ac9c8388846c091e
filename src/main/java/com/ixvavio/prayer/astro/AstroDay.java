/*
 * Mutable holder of five double values with plain getters and setters and no checks. Every field
 * reads 0.0 until it is set. Callers fill and read the values, so any units or ranges come from
 * them and not from this class.
 */
package com.ixvavio.prayer.astro;

public class AstroDay {
    private double dec;
    private double dra;
    private double ra;
    private double rsum;
    private double sidtime;

    public double getDec() {
        return dec;
    }

    public void setDec(double dec) {
        this.dec = dec;
    }

    public double getDra() {
        return dra;
    }

    public void setDra(double dra) {
        this.dra = dra;
    }

    public double getRa() {
        return ra;
    }

    public void setRa(double ra) {
        this.ra = ra;
    }

    public double getRsum() {
        return rsum;
    }

    public void setRsum(double rsum) {
        this.rsum = rsum;
    }

    public double getSidtime() {
        return sidtime;
    }

    public void setSidtime(double sidtime) {
        this.sidtime = sidtime;
    }
}
