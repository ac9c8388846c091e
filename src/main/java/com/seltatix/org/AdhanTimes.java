package com.seltatix.org;

import com.drasania.ixvavio.ScheduleUtils;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Prayer times from the sun's position. For the date, the sun's declination and the equation of
 * time give local solar noon (Dhuhr); each other time is the hour angle at which the sun reaches
 * that time's altitude: 0.833 degrees below the horizon for sunrise and sunset, the method's
 * twilight angles for Fajr and Isha, and for Asr the altitude at which a shadow is its noon
 * length plus one (juristic 0) or two (juristic 1) times the object's height.
 *
 * Method numbers are the values of the "prefCalMethod" list:
 * 0 Shia Ithna Ashari (Qum), 1 Karachi, 2 ISNA, 3 Muslim World League, 4 Umm al-Qura (Makkah),
 * 5 Egyptian General Authority, 6 Tehran.
 */
public class AdhanTimes {

	/** setAdjustHighLats value: Fajr and Isha at most (angle / 60) of the night from sunrise/sunset. */
	public final int AngleBased = 3;

	private static final int FAJR = 0, SUNRISE = 1, DHUHR = 2, ASR = 3, SUNSET = 4, MAGHRIB = 5, ISHA = 6;

	// {fajr angle, maghrib angle (0: at sunset), isha angle, isha minutes after maghrib (0: use angle)}
	private static final double[][] METHODS = {
		{16.0, 4.0, 14.0, 0},	// 0 Shia Ithna Ashari, Leva Institute, Qum
		{18.0, 0, 18.0, 0},		// 1 University of Islamic Sciences, Karachi
		{15.0, 0, 15.0, 0},		// 2 Islamic Society of North America
		{18.0, 0, 17.0, 0},		// 3 Muslim World League
		{18.5, 0, 0, 90},		// 4 Umm al-Qura, Makkah
		{19.5, 0, 17.5, 0},		// 5 Egyptian General Authority of Survey
		{17.7, 4.5, 14.0, 0},	// 6 Institute of Geophysics, University of Tehran
	};

	private int calcMethod = 2;
	private int asrJuristic = 0;
	private int adjustHighLats = 0;	// no adjustment
	private int timeFormat = 0;
	private int[] offsets = new int[7];

	public void setCalcMethod(int method) {
		calcMethod = method;
	}

	/** 0: shadow factor 1 (Shafi'i, Maliki, Hanbali); 1: shadow factor 2 (Hanafi). */
	public void setAsrJuristic(int juristic) {
		asrJuristic = juristic;
	}

	public void setAdjustHighLats(int method) {
		adjustHighLats = method;
	}

	/** 0: 24-hour "HH:mm"; 2: 12-hour "h:mm" without am/pm. */
	public void setTimeFormat(int format) {
		timeFormat = format;
	}

	/** Minutes added to each of the seven times {Fajr, Sunrise, Dhuhr, Asr, Sunset, Maghrib, Isha}. */
	public void tune(int[] minutes) {
		offsets = minutes.clone();
	}

	/** The device's current offset from UTC in hours, daylight saving included. */
	public double getTimeZone() {
		return ScheduleUtils.getGMTOffset();
	}

	/**
	 * The seven times {Fajr, Sunrise, Dhuhr, Asr, Sunset, Maghrib, Isha} of the calendar day of
	 * date at latitude lat and longitude lng (degrees, east positive), as clock times of the zone
	 * timezoneHours from UTC.
	 */
	public ArrayList<String> getPrayerTimes(Calendar date, double lat, double lng, double timezoneHours) {
		double jd0 = julianDay(date.get(Calendar.YEAR), date.get(Calendar.MONTH) + 1, date.get(Calendar.DAY_OF_MONTH));
		double[] m = METHODS[calcMethod];

		// first guesses in local hours, refined twice with the sun's position at each time
		double[] t = {5, 6, 12, 13, 18, 18, 18};
		for (int pass = 0; pass < 2; pass++) {
			t = computeOnce(t, jd0, lat, lng, timezoneHours, m);
		}

		if (adjustHighLats == AngleBased) {
			double night = 24 - (t[SUNSET] - t[SUNRISE]);
			double fajrLimit = t[SUNRISE] - m[0] / 60.0 * night;
			if (Double.isNaN(t[FAJR]) || t[FAJR] < fajrLimit) {
				t[FAJR] = fajrLimit;
			}
			if (m[3] == 0) {
				double ishaLimit = t[SUNSET] + m[2] / 60.0 * night;
				if (Double.isNaN(t[ISHA]) || t[ISHA] > ishaLimit) {
					t[ISHA] = ishaLimit;
				}
			}
			if (m[1] != 0) {
				double maghribLimit = t[SUNSET] + m[1] / 60.0 * night;
				if (Double.isNaN(t[MAGHRIB]) || t[MAGHRIB] > maghribLimit) {
					t[MAGHRIB] = maghribLimit;
				}
			}
		}
		if (m[3] != 0) {
			t[ISHA] = t[MAGHRIB] + m[3] / 60.0;
		}

		ArrayList<String> result = new ArrayList<>();
		for (int i = 0; i < 7; i++) {
			result.add(format(t[i] + offsets[i] / 60.0));
		}
		return result;
	}

	private double[] computeOnce(double[] guess, double jd0, double lat, double lng, double tz, double[] m) {
		double[] t = new double[7];
		// Dhuhr: the sun crosses the meridian at 12h local mean solar time less the equation of time
		double noon = 12 + tz - lng / 15 - sun(jd0, guess[DHUHR], tz)[1];
		t[DHUHR] = noon;
		t[FAJR] = noon - hourAngle(-m[0], lat, sun(jd0, guess[FAJR], tz)[0]);
		t[SUNRISE] = noon - hourAngle(-0.833, lat, sun(jd0, guess[SUNRISE], tz)[0]);
		t[SUNSET] = noon + hourAngle(-0.833, lat, sun(jd0, guess[SUNSET], tz)[0]);
		double asrDecl = sun(jd0, guess[ASR], tz)[0];
		double shadow = (asrJuristic == 1 ? 2 : 1) + Math.tan(Math.toRadians(Math.abs(lat - asrDecl)));
		t[ASR] = noon + hourAngle(Math.toDegrees(Math.atan(1 / shadow)), lat, asrDecl);
		t[MAGHRIB] = m[1] == 0 ? t[SUNSET] : noon + hourAngle(-m[1], lat, sun(jd0, guess[MAGHRIB], tz)[0]);
		t[ISHA] = noon + hourAngle(-m[2], lat, sun(jd0, guess[ISHA], tz)[0]);
		return t;
	}

	/**
	 * Hours between noon and the moment the sun stands at altitude alt (degrees) at latitude lat
	 * with declination decl; NaN when the sun never reaches that altitude that day.
	 */
	private static double hourAngle(double alt, double lat, double decl) {
		double phi = Math.toRadians(lat), d = Math.toRadians(decl);
		double cosH = (Math.sin(Math.toRadians(alt)) - Math.sin(phi) * Math.sin(d)) / (Math.cos(phi) * Math.cos(d));
		return Math.toDegrees(Math.acos(cosH)) / 15;
	}

	/**
	 * {declination in degrees, equation of time in hours} at local hour localHours of the day whose
	 * 0h UT Julian day is jd0, from the sun's mean longitude and mean anomaly (accurate to about a
	 * minute of time for years near 2000).
	 */
	private static double[] sun(double jd0, double localHours, double tz) {
		double n = jd0 + (localHours - tz) / 24 - 2451545.0;	// days from J2000.0
		double g = Math.toRadians(norm(357.529 + 0.98560028 * n, 360));	// mean anomaly
		double q = norm(280.459 + 0.98564736 * n, 360);	// mean longitude, degrees
		double lambda = Math.toRadians(q + 1.915 * Math.sin(g) + 0.020 * Math.sin(2 * g));	// ecliptic longitude
		double eps = Math.toRadians(23.439 - 0.00000036 * n);	// obliquity of the ecliptic
		double decl = Math.toDegrees(Math.asin(Math.sin(eps) * Math.sin(lambda)));
		double ra = norm(Math.toDegrees(Math.atan2(Math.cos(eps) * Math.sin(lambda), Math.cos(lambda))), 360);
		// equation of time: mean sun minus true sun in right ascension, within half a day
		double eqt = norm((q - ra) / 15 + 12, 24) - 12;
		return new double[]{decl, eqt};
	}

	/** Julian day at 0h UT of a Gregorian calendar date (month 1-12). */
	private static double julianDay(int year, int month, int day) {
		if (month <= 2) {
			year -= 1;
			month += 12;
		}
		int century = year / 100;
		int gregorian = 2 - century + century / 4;
		return Math.floor(365.25 * (year + 4716)) + Math.floor(30.6001 * (month + 1)) + day + gregorian - 1524.5;
	}

	private static double norm(double x, double range) {
		x = x % range;
		return x < 0 ? x + range : x;
	}

	private String format(double hours) {
		if (Double.isNaN(hours)) {
			return "-----";
		}
		int minutes = (int) Math.round(norm(hours, 24) * 60) % (24 * 60);
		int h = minutes / 60, min = minutes % 60;
		if (timeFormat == 2) {
			h = (h + 11) % 12 + 1;
			return h + ":" + (min < 10 ? "0" : "") + min;
		}
		return (h < 10 ? "0" : "") + h + ":" + (min < 10 ? "0" : "") + min;
	}
}
