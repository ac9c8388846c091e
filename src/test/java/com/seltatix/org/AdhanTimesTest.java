package com.seltatix.org;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.GregorianCalendar;

import org.junit.Test;

/** Reference cases that can be checked by hand from the sun's geometry. */
public class AdhanTimesTest {

	private static int min(String hhmm) {
		String[] p = hhmm.split(":");
		return Integer.parseInt(p[0]) * 60 + Integer.parseInt(p[1]);
	}

	@Test
	public void dhuhrIsSolarNoonByTheEquationOfTime() {
		AdhanTimes a = new AdhanTimes();
		// Greenwich meridian, UT: noon = 12:00 - equation of time (+16m25s on 3 Nov, -14m15s on 11 Feb)
		assertEquals("11:44", a.getPrayerTimes(new GregorianCalendar(2024, 10, 3), 51.48, 0, 0).get(2));
		assertEquals("12:14", a.getPrayerTimes(new GregorianCalendar(2024, 1, 11), 51.48, 0, 0).get(2));
	}

	@Test
	public void hourAnglesAtTheEquatorOnTheEquinox() {
		// latitude 0, declination ~0: cos H = sin(altitude), so H = 90.833 deg (6h03m) for sunrise and
		// sunset, 105 deg (7h) for the 15 deg twilight, 45 deg (3h) for Asr (shadow 1: altitude 45)
		// and 63.43 deg (4h14m) for the Hanafi Asr (shadow 2: altitude atan(1/2))
		AdhanTimes a = new AdhanTimes();
		ArrayList<String> t = a.getPrayerTimes(new GregorianCalendar(2024, 2, 20), 0, 0, 0);
		int noon = min(t.get(2));
		assertEquals(-420, min(t.get(0)) - noon, 1);
		assertEquals(-363, min(t.get(1)) - noon, 1);
		assertEquals(180, min(t.get(3)) - noon, 1);
		assertEquals(363, min(t.get(4)) - noon, 1);
		assertEquals(t.get(4), t.get(5));
		assertEquals(420, min(t.get(6)) - noon, 1);

		a.setAsrJuristic(1);
		a.setCalcMethod(4);	// Umm al-Qura: Isha 90 minutes after Maghrib
		t = a.getPrayerTimes(new GregorianCalendar(2024, 2, 20), 0, 0, 0);
		assertEquals(254, min(t.get(3)) - noon, 1);
		assertEquals(90, min(t.get(6)) - min(t.get(5)));
	}

	@Test
	public void highLatitudeTuneAndTwelveHourFormat() {
		AdhanTimes a = new AdhanTimes();
		GregorianCalendar june = new GregorianCalendar(2024, 5, 21);
		// London at midsummer: the sun stays above -15 deg all night, so ISNA Isha has no hour angle
		// of its own; angle-based puts it 15/60 of the night (7h21m) after sunset (21:22): 23:12
		a.setAdjustHighLats(a.AngleBased);
		ArrayList<String> t = a.getPrayerTimes(june, 51.5, -0.13, 1);
		assertEquals("04:43", t.get(1));
		assertEquals("21:22", t.get(4));
		assertEquals("23:12", t.get(6));

		a.tune(new int[]{0, 0, 5, 0, 0, 0, -2});
		a.setTimeFormat(2);
		t = a.getPrayerTimes(june, 51.5, -0.13, 1);
		assertEquals("1:07", t.get(2));
		assertEquals("11:10", t.get(6));
	}
}
