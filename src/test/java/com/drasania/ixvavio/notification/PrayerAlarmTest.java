/*
 * Sends each alarm receiver its broadcast and reads back the notification it posts, under id 45870
 * for prayers or 45869 for the Quran reminder. It checks the title, text, adhan sound and
 * vibration against the preferences. PrayerClock prepares the time each receiver checks against,
 * and restoreZone undoes that after every test. The prayer receivers also advance "NextPrayer" in
 * "MyApp_Settings", while the sunrise and test alarms leave it alone.
 */
package com.drasania.ixvavio.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.drasania.android.ixvavio.donation.R;
import com.drasania.labs.androidquran.ui.QuranActivity;
import com.seltatix.org.settingsActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class PrayerAlarmTest {
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * settings holds app state such as NextPrayer and the Maghrib adjustment, while prefs holds
	 * the per-prayer user options.
	 */
	private final SharedPreferences settings = app.getSharedPreferences("MyApp_Settings", 0);
	private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);

	@After
	public void restoreZone() {
		PrayerClock.restore();
	}

	private Notification send(Class<?> receiver, int id) {
		app.sendBroadcast(new Intent(app, receiver));
		// Idling runs the receiver queued by sendBroadcast before the notification is read;
		// getNotification gives null when nothing was posted under the id.
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(app.getSystemService(NotificationManager.class)).getNotification(id);
	}

	/** "title|text|sound|vibrates" */
	private String shown(Notification n) {
		String sound = n.sound == null ? "none" : app.getResources().getResourceEntryName(
				Integer.parseInt(n.sound.toString().replace("android.resource://" + app.getPackageName() + "/", "")));
		// Vibration counts only as the DEFAULT_VIBRATE bit in defaults.
		return n.extras.getCharSequence(Notification.EXTRA_TITLE) + "|" + n.extras.getCharSequence(Notification.EXTRA_TEXT)
				+ "|" + sound + "|" + ((n.defaults & Notification.DEFAULT_VIBRATE) != 0);
	}

	@Test
	public void eachPrayerAtItsMinuteNotifiesAndAdvancesNextPrayer() throws Exception {
		// Each row holds the receiver, the two numbers passed to PrayerClock.placeAt, the expected
		// title, the NextPrayer value it must leave and the expected sound name.
		Object[][] cases = {{FajrAlarm.class, 0, 5, "Fajr", "dhuhr", "fajr"}, {DhuhrAlarm.class, 2, 12, "Dhuhr", "asr", "egypt"},
				{AsrAlarm.class, 3, 15, "Asr", "maghrib", "egypt"}, {MaghribAlarm.class, 5, 18, "Maghrib", "isha", "egypt"},
				{IshaAlarm.class, 6, 19, "Isha", "fajr", "egypt"}};
		// opening the settings screen stores its defaults: the adhan it shows is the one that plays
		Robolectric.buildActivity(settingsActivity.class).setup();
		for (Object[] c : cases) {
			PrayerClock.placeAt(app, (Integer) c[1], Calendar.MONDAY, (Integer) c[2]);
			assertEquals(c[3] + "|It is time for prayer|" + c[5] + "|false", shown(send((Class<?>) c[0], 45870)));
			assertEquals(c[4], settings.getString("NextPrayer", ""));
		}
	}

	@Test
	public void settingsChooseAdhanVibrationAndWhetherToNotify() throws Exception {
		prefs.edit().putString("AsrprefAdhanType", "makkah").putBoolean("AsrprefVibrateNotif", true)
				.putBoolean("MaghribprefAdhanNotif", false).putBoolean("IshaprefNotification", false).commit();
		settings.edit().putString("prefMaghribAdjVal", "plus;4").commit();
		PrayerClock.placeAt(app, 3, Calendar.MONDAY, 15);
		assertEquals("Asr|It is time for prayer|makkah|true", shown(send(AsrAlarm.class, 45870)));
		PrayerClock.placeAt(app, 5, Calendar.MONDAY, 18);
		assertEquals("Maghrib|It is time for prayer|none|false", shown(send(MaghribAlarm.class, 45870)));
		// Isha's notification off: Maghrib's stays, yet the next prayer moves on
		PrayerClock.placeAt(app, 6, Calendar.MONDAY, 19);
		// Every prayer alarm posts under 45870, so with Isha's notification off, the earlier
		// Maghrib notification is what remains.
		assertEquals("Maghrib", send(IshaAlarm.class, 45870).extras.getCharSequence(Notification.EXTRA_TITLE));
		assertEquals("fajr", settings.getString("NextPrayer", ""));
	}

	@Test
	public void atAnotherMinuteNothingHappens() throws Exception {
		// placeAt's result plus one is saved, so the stored value no longer matches, and the
		// receiver neither notifies nor sets NextPrayer.
		PrayerClock.save(app, PrayerClock.placeAt(app, 2, Calendar.MONDAY, 12) + 1);
		assertNull(send(DhuhrAlarm.class, 45870));
		assertFalse(settings.contains("NextPrayer"));
	}

	@Test
	public void dhuhrOnFridayIsJumuah() throws Exception {
		PrayerClock.placeAt(app, 2, Calendar.FRIDAY, 12);
		// Dhuhr on a Friday gets the Jumu'ah title and keeps the default adhan.
		assertEquals("Jumu'ah|It is time for prayer|egypt|false", shown(send(DhuhrAlarm.class, 45870)));
	}

	@Test
	public void sunriseAndTestNotify() {
		prefs.edit().putString("SunriseprefAdhanType", "madina").putString("MaghribprefAdhanType", "alqsa")
				.putBoolean("MaghribprefVibrateNotif", true).commit();
		assertEquals("Sunrise|It is time for prayer|madina|true", shown(send(SunriseAlarm.class, 45870)));
		// Sunrise notifies but never writes NextPrayer.
		assertFalse(settings.contains("NextPrayer"));
		// the test notification takes Maghrib's options
		assertEquals("Test Notification|Testing Notification|alqsa|true", shown(send(TestAlarm.class, 45870)));
		assertEquals("Test Notification Started", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void quranReminderOpensQuran() throws Exception {
		Notification n = send(TimeAlarm.class, 45869);
		assertEquals("Quran Time|Take a few minutes to read the Quran|none|true", shown(n));
		assertTrue(settings.getBoolean("afterqurannotif", false));
		// Firing the content intent must start QuranActivity with the qurannotification flag set.
		n.contentIntent.send();
		Intent started = shadowOf(app).getNextStartedActivity();
		assertEquals(QuranActivity.class.getName(), started.getComponent().getClassName());
		assertTrue(started.getBooleanExtra("qurannotification", false));
	}
}
