package com.drasania.ixvavio.calendar;

import java.util.Calendar;

/**
 * Hijri dates by the arithmetical (tabular) Islamic calendar: 30-year cycles of 10631 days with
 * leap years 2, 5, 7, 10, 13, 16, 18, 21, 24, 26 and 29, months alternating 30 and 29 days, the
 * twelfth having 30 in a leap year; 1 Muharram 1 AH is Friday 16 July 622 (Julian).
 */
public class HijriCalendarDate {

	private static final String[] MONTHS = {"Muharram", "Safar", "Rabi' al-Awwal", "Rabi' al-Thani",
			"Jumada al-Awwal", "Jumada al-Thani", "Rajab", "Sha'ban", "Ramadan", "Shawwal",
			"Dhu al-Qi'dah", "Dhu al-Hijjah"};

	/** Julian day number of 1 Muharram 1 AH. */
	private static final long EPOCH = 1948440;

	private HijriCalendarDate() {
	}

	/** The Hijri date of the calendar day of cal, moved by adjustment whole days ("-1", "0", "2"). */
	public static String getSimpleDate(Calendar cal, String adjustment) {
		return getSimpleDate(cal, adjustment, false);
	}

	/**
	 * As getSimpleDate(cal, adjustment), one day later when pastMaghrib: the Islamic day begins at
	 * sunset. Gives "day month year", e.g. "1 Ramadan 1445".
	 */
	public static String getSimpleDate(Calendar cal, String adjustment, boolean pastMaghrib) {
		long jdn = julianDayNumber(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1, cal.get(Calendar.DAY_OF_MONTH));
		jdn += Integer.parseInt(adjustment.trim()) + (pastMaghrib ? 1 : 0);

		long days = jdn - EPOCH;
		long cycles = Math.floorDiv(days, 10631);
		days -= cycles * 10631;
		long year = cycles * 30 + 1;
		while (days >= yearLength(year)) {
			days -= yearLength(year);
			year++;
		}
		int month = 0;
		while (days >= monthLength(year, month)) {
			days -= monthLength(year, month);
			month++;
		}
		return (days + 1) + " " + MONTHS[month] + " " + year;
	}

	private static boolean isLeap(long year) {
		return (14 + 11 * Math.floorMod(year, 30)) % 30 < 11;
	}

	private static int yearLength(long year) {
		return isLeap(year) ? 355 : 354;
	}

	private static int monthLength(long year, int month) {
		if (month == 11 && isLeap(year)) {
			return 30;
		}
		return month % 2 == 0 ? 30 : 29;
	}

	/** Julian day number (the day starting at noon UT) of a Gregorian date, month 1-12. */
	private static long julianDayNumber(int year, int month, int day) {
		long a = (14 - month) / 12;
		long y = year + 4800 - a;
		long m = month + 12 * a - 3;
		return day + (153 * m + 2) / 5 + 365 * y + Math.floorDiv(y, 4) - Math.floorDiv(y, 100) + Math.floorDiv(y, 400) - 32045;
	}
}
