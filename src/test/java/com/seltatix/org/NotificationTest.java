/*
 * Tests the Notification receiver at Dhuhr. PrayerClock.placeAt saves a place whose Dhuhr (index 2
 * of getTimeAlarm) is the current minute with the clock near 12:00 on a Monday. The test marks
 * dhuhr as the next prayer, turns on the adhan with the madina sound, sends the broadcast, and
 * checks the posted notification, the move of NextPrayer to asr and the audio source given to
 * MediaPlayer.
 */
package com.seltatix.org;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;

import com.drasania.android.ixvavio.donation.R;
import com.drasania.ixvavio.notification.PrayerClock;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NotificationTest {
	private final Application app = RuntimeEnvironment.getApplication();

	@After
	public void restoreZone() {
		PrayerClock.restore();
	}

	@Test
	public void postsTheAdhanOfTheHourAndPlaysItsAudio() throws Exception {
		List<DataSource> played = new ArrayList<>();
		// The provider is asked about each data source a MediaPlayer is given, so recording here
		// captures what was played; it reports a 1000 ms duration and no preparation delay.
		ShadowMediaPlayer.setMediaInfoProvider(source -> {
			played.add(source);
			return new ShadowMediaPlayer.MediaInfo(1000, 0);
		});
		// placeAt may sleep 10 s first when the seconds are past 50, so the minute cannot roll
		// over during its search.
		PrayerClock.placeAt(app, 2, Calendar.MONDAY, 12);
		app.getSharedPreferences(MainActivity.PREFS_NAME, 0).edit().putString("NextPrayer", "dhuhr")
				.putBoolean("prefAdhanNotif", true).putString("prefAdhanType", "madina").commit();

		app.sendBroadcast(new Intent(app, Notification.class));
		// The receiver only runs once the main looper is idled.
		shadowOf(Looper.getMainLooper()).idle();

		// 15768 is the id under which the test expects the receiver to post.
		android.app.Notification n = shadowOf((NotificationManager) app.getSystemService(NotificationManager.class)).getNotification(15768);
		assertEquals("Dhuhr", n.extras.getCharSequence(android.app.Notification.EXTRA_TITLE).toString());
		assertEquals("Adhan Time", n.extras.getCharSequence(android.app.Notification.EXTRA_TEXT).toString());
		// Handling dhuhr must advance the stored next prayer.
		assertEquals("asr", app.getSharedPreferences(MainActivity.PREFS_NAME, 0).getString("NextPrayer", ""));
		// MediaPlayer.create(context, R.raw.madina) plays the resource by its uri
		assertEquals(List.of(DataSource.toDataSource("android.resource://" + app.getPackageName() + "/" + R.raw.madina)), played);
	}
}
