/*
 * Eight constants form a closed set whose members are compared by reference. The private
 * constructor stops any other instance, so an == check is enough to tell them apart.
 */
package com.ixvavio.prayer;

/**
 * Purpose: <code> class PrayerTime</code> are the available prayer times
 */
public class PrayerTime {
    public static final PrayerTime FAJR = new PrayerTime();
    public static final PrayerTime SHUROOQ = new PrayerTime();
    public static final PrayerTime THUHR = new PrayerTime();
    public static final PrayerTime ASSR = new PrayerTime();
    public static final PrayerTime MAGHRIB = new PrayerTime();
    public static final PrayerTime ISHAA = new PrayerTime();
    public static final PrayerTime IMSAAK = new PrayerTime();
    public static final PrayerTime NEXTFAJR = new PrayerTime();

    private PrayerTime() {
    }
}
