package com.drasania.ixvavio.notification;

import android.content.Context;

import com.drasania.ixvavio.VARIABLE;

import java.util.Calendar;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

/**
 * Puts the real "now" where a test needs it: a default zone whose clock reads hour:mm on the
 * given weekday (its offset may span days), and a saved place whose prayer times fall as wanted.
 */
public final class PrayerClock {
	public static final double LAT = 21.42;
	private static final TimeZone ORIGINAL = TimeZone.getDefault();

	/** Sets the zone; returns the longitude where solar noon is near 12:00 on its clock. */
	public static double zone(int weekday, int hour) {
		Calendar utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
		int hours = 24 * (Math.floorMod(weekday - utc.get(Calendar.DAY_OF_WEEK) + 3, 7) - 3)
				+ hour - utc.get(Calendar.HOUR_OF_DAY);
		TimeZone.setDefault(new SimpleTimeZone(hours * 3600000, "Test"));
		return 15 * (Math.floorMod(hours + 12, 24) - 12);
	}

	public static void save(Context context, double lng) {
		context.getSharedPreferences("MyApp_Settings", 0).edit().putString("LATITUDE", "" + LAT)
				.putString("LONGITUDE", "" + lng).commit();
	}

	/** Saves the place where time `index` of getTimeAlarm is the current minute; returns its longitude. */
	public static double placeAt(Context context, int index, int weekday, int hour) throws Exception {
		if (Calendar.getInstance().get(Calendar.SECOND) > 50) {
			Thread.sleep(10000);
		}
		double lng = zone(weekday, hour);
		for (int i = 0; i < 20; i++) {
			String[] t = VARIABLE.getTimeAlarm(context, LAT, lng).get(index).split(":");
			Calendar now = Calendar.getInstance();
			int diff = Integer.parseInt(t[0]) * 60 + Integer.parseInt(t[1])
					- now.get(Calendar.HOUR_OF_DAY) * 60 - now.get(Calendar.MINUTE);
			if (diff == 0) {
				break;
			}
			lng += (Math.floorMod(diff + 720, 1440) - 720) / 4.0;
		}
		save(context, lng);
		return lng;
	}

	public static void restore() {
		TimeZone.setDefault(ORIGINAL);
	}
}
