/*
 * Tests the CreateAlarm receiver that schedules the day's alarms. With the clock near 13:00 on a
 * Monday at a place whose noon is near 12:00, the first test sends the broadcast twice and expects
 * seven RTC_WAKEUP alarms. Prayers already past are set for tomorrow and later ones for today,
 * alongside a TimeAlarm at 21:00 and a CreateAlarm repeating daily at 23:00. The second test
 * checks that a run at 23:00 moves the repeating run to tomorrow. The @After hook restores the
 * zone that PrayerClock replaced.
 */
package com.seltatix.org;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.drasania.ixvavio.VARIABLE;
import com.drasania.ixvavio.notification.PrayerClock;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class CreateAlarmTest {
	private final Application app = RuntimeEnvironment.getApplication();

	@After
	public void restoreZone() {
		PrayerClock.restore();
	}

	@Test
	public void schedulesPrayersQuranReminderAndDailyRerun() {
		// clock near 13:00 by the sun: Fajr and Dhuhr are past, Asr, Maghrib and Isha to come
		double lng = PrayerClock.zone(Calendar.MONDAY, 13);
		PrayerClock.save(app, lng);
		app.getSharedPreferences("MyApp_Settings", 0).edit().putString("prefMaghribAdjVal", "plus;4").commit();
		// Both formats use the test zone; the trailing space in the day pattern lets a date be
		// joined directly to an HH:mm time.
		SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd "), time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// The test zone has no daylight saving, so adding 86,400,000 ms always lands on the next
		// calendar day.
		String today = day.format(System.currentTimeMillis()), tomorrow = day.format(System.currentTimeMillis() + 86400000);
		// a second run (a place saved again, or the daily re-run) replaces every alarm of the first
		app.sendBroadcast(new Intent(app, CreateAlarm.class));
		app.sendBroadcast(new Intent(app, CreateAlarm.class));
		// Both broadcasts are only delivered when the main looper runs.
		shadowOf(Looper.getMainLooper()).idle();

		Map<String, String> alarms = new HashMap<>();
		List<ScheduledAlarm> scheduled = shadowOf(app.getSystemService(AlarmManager.class)).getScheduledAlarms();
		// Seven alarms, not fourteen: the second run must replace every alarm set by the first.
		assertEquals(7, scheduled.size());
		for (ScheduledAlarm a : scheduled) {
			assertEquals(AlarmManager.RTC_WAKEUP, a.type);
			// The key is the receiver's short class name, plus the repeat interval for repeating
			// alarms; the value is the trigger time on the test clock.
			alarms.put(shadowOf(a.operation).getSavedIntent().getComponent().getShortClassName()
					+ (a.interval == 0 ? "" : " every " + a.interval), time.format(a.triggerAtTime));
		}
		// getTimeAlarm gives HH:mm strings; adding ":00" matches the trigger format, so each alarm
		// must fire on the exact minute.
		ArrayList<String> t = VARIABLE.getTimeAlarm(app, PrayerClock.LAT, lng);
		Map<String, String> expected = new HashMap<>();
		expected.put("com.drasania.ixvavio.notification.FajrAlarm", tomorrow + t.get(0) + ":00");
		expected.put("com.drasania.ixvavio.notification.DhuhrAlarm", tomorrow + t.get(2) + ":00");
		expected.put("com.drasania.ixvavio.notification.AsrAlarm", today + t.get(3) + ":00");
		expected.put("com.drasania.ixvavio.notification.MaghribAlarm", today + t.get(5) + ":00");
		expected.put("com.drasania.ixvavio.notification.IshaAlarm", today + t.get(6) + ":00");
		expected.put("com.drasania.ixvavio.notification.TimeAlarm", today + "21:00:00");
		expected.put("com.seltatix.org.CreateAlarm every 86400000", today + "23:00:00");
		assertEquals(expected, alarms);
	}

	@Test
	public void runAt23OrLaterSetsTheDailyRerunForTomorrow() {
		// Saves the longitude that zone returns, with the clock set to 23:00.
		PrayerClock.save(app, PrayerClock.zone(Calendar.MONDAY, 23));
		String tomorrow = new SimpleDateFormat("yyyy-MM-dd").format(System.currentTimeMillis() + 86400000);
		app.sendBroadcast(new Intent(app, CreateAlarm.class));
		shadowOf(Looper.getMainLooper()).idle();

		String rerun = null;
		for (ScheduledAlarm a : shadowOf(app.getSystemService(AlarmManager.class)).getScheduledAlarms())
			if (a.interval != 0) rerun = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(a.triggerAtTime);
		assertEquals(tomorrow + " 23:00:00", rerun);
	}
}
