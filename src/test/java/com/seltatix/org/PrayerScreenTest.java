/*
 * Tests MainActivity's prayer screen and the prayer settings screen. clockAt pins the default zone
 * so the clock reads a chosen minute of the day, and it saves a place at latitude 0 on that zone's
 * meridian; today() reads the place's seven times in minutes. Tests set the clock between chosen
 * times to check the highlighted next prayer, the redirect to LocationActivity when no place is
 * saved, and a tap on tomorrow in the date strip across a daylight-saving change. Others cover
 * settings for method, Dhuhr adjustment and Hijri day, and VARIABLE.getNextPrayer and
 * isPastMaghrib around sunset.
 */
package com.seltatix.org;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.ListPreference;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.drasania.android.ixvavio.donation.R;
import com.drasania.ixvavio.VARIABLE;
import com.drasania.ixvavio.activity.LocationActivity;
import com.drasania.ixvavio.calendar.HijriCalendarDate;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PrayerScreenTest {
	/**
	 * Captured before any clockAt call, so tearDown can undo the zone change.
	 */
	private final TimeZone savedZone = TimeZone.getDefault();
	private Context ctx;
	private SharedPreferences prefs;
	/**
	 * Kept so that expected times are computed for the same coordinates the screen reads.
	 */
	private double lng;

	@Before
	public void setUp() {
		ctx = RuntimeEnvironment.getApplication();
		prefs = ctx.getSharedPreferences(MainActivity.PREFS_NAME, 0);
	}

	@After
	public void tearDown() {
		TimeZone.setDefault(savedZone);
	}

	/** Makes the device clock read `minutes` after midnight now, with a saved place at latitude 0 on the zone's meridian. */
	private void clockAt(int minutes) {
		// Minutes since midnight UTC.
		long utc = System.currentTimeMillis() / 60000 % 1440;
		// Wraps into [-720, 720): 600 wanted at UTC 1380 gives floorMod(-60, 1440) - 720 = 660, so
		// UTC+11h, and 1380 + 660 wraps to 600.
		int offset = Math.floorMod(minutes - (int) utc + 720, 1440) - 720;
		TimeZone.setDefault(new SimpleTimeZone(offset * 60000, "Test"));
		// Four clock minutes per degree: an offset of 660 minutes gives longitude 165, which keeps
		// solar noon near 12:00.
		lng = offset / 4.0;
		prefs.edit().putString("LATITUDE", "0").putString("LONGITUDE", String.valueOf(lng)).commit();
	}

	/** Today's seven times in minutes after midnight. */
	private int[] today() {
		// Latitude 0 and lng must match what clockAt saved, or the minutes would belong to another
		// place.
		ArrayList<String> t = VARIABLE.getTimeAlarm(ctx, 0, lng);
		int[] m = new int[7];
		for (int i = 0; i < 7; i++) {
			String[] p = t.get(i).split(":");
			m[i] = Integer.parseInt(p[0]) * 60 + Integer.parseInt(p[1]);
		}
		return m;
	}

	private static String text(MainActivity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static int min12(String hmm) {
		String[] p = hmm.split(":");
		// Hours are folded modulo 12 so 12-hour display strings can be compared; callers take
		// differences modulo 720.
		return (Integer.parseInt(p[0]) % 12) * 60 + Integer.parseInt(p[1]);
	}

	@Test
	public void showsTodaysTimesAndHijriDateAndHighlightsNextPrayer() {
		clockAt(12 * 60);
		int[] m = today();
		// The first clockAt only sets a place for today(); each place sits on its zone's meridian,
		// so its clock times barely change when this second call moves the clock to the midpoint
		// of sunrise and Dhuhr.
		clockAt((m[1] + m[2]) / 2);	// between sunrise and Dhuhr
		MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();

		ArrayList<String> t = VARIABLE.getTime(ctx, 0, lng);
		int[] rows = {R.id.rightRow2, R.id.sunrise, R.id.rightRow3, R.id.rightRow4, 0, R.id.rightRow5, R.id.rightRow6};
		for (int i = 0; i < 7; i++) {
			// Index 4 has no row on the screen and is skipped.
			if (rows[i] != 0) assertEquals(t.get(i), text(a, rows[i]));
		}
		assertEquals("Dhuhr", text(a, R.id.leftRow3));
		assertEquals(HijriCalendarDate.getSimpleDate(Calendar.getInstance(), "0", false), text(a, R.id.hijriDate));
		int accent = a.THEME.accentColor;
		// Only Dhuhr, the next prayer, takes the accent colour; Fajr and sunrise must not.
		assertEquals(accent, ((TextView) a.findViewById(R.id.rightRow3)).getCurrentTextColor());
		assertNotEquals(accent, ((TextView) a.findViewById(R.id.rightRow2)).getCurrentTextColor());
		assertNotEquals(accent, ((TextView) a.findViewById(R.id.sunrise)).getCurrentTextColor());
	}

	@Test
	public void withoutAPlaceOpensTheLocationScreen() {
		// No place is saved in this test, so the screen must give way to the location screen.
		MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertTrue(a.isFinishing());
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(LocationActivity.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void tappingAnotherDateInTheStripShowsThatDay() {
		clockAt(10 * 60);
		// Only the latitude changes, so lng still matches the zone clockAt set.
		prefs.edit().putString("LATITUDE", "51.5").commit();
		// daylight saving starts tomorrow (and ends on this date each year): an hour later on the clock
		Calendar now = Calendar.getInstance(), next = Calendar.getInstance();
		next.add(Calendar.DATE, 1);
		// The start rule is tomorrow and the end rule today, both at midnight, so tomorrow's clock
		// runs an hour ahead of today's.
		TimeZone.setDefault(new SimpleTimeZone(TimeZone.getDefault().getRawOffset(), "Test", next.get(Calendar.MONTH),
				next.get(Calendar.DATE), 0, 0, now.get(Calendar.MONTH), now.get(Calendar.DATE), 0, 0));
		MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		int dhuhrToday = min12(text(a, R.id.rightRow3));
		widget.gallery.EcoGallery gallery = (widget.gallery.EcoGallery) a.findViewById(R.id.gallery);
		// the item right of the centred one (today) is tomorrow
		View item = gallery.getChildAt(46 - gallery.getFirstVisiblePosition());
		float x = (item.getLeft() + item.getRight()) / 2f, y = (item.getTop() + item.getBottom()) / 2f;
		long t0 = SystemClock.uptimeMillis();
		// Down and up at one point 50 ms apart make a tap, not a fling.
		gallery.dispatchTouchEvent(MotionEvent.obtain(t0, t0, MotionEvent.ACTION_DOWN, x, y, 0));
		gallery.dispatchTouchEvent(MotionEvent.obtain(t0, t0 + 50, MotionEvent.ACTION_UP, x, y, 0));
		// the tap calls the click listener at once; the looper is left alone while the strip scrolls (its fling reposts itself at the same instant)

		Calendar tomorrow = Calendar.getInstance();
		tomorrow.add(Calendar.DATE, 1);
		ArrayList<String> t = VARIABLE.getTime(ctx, 51.5, lng, tomorrow);
		assertEquals(t.get(0), text(a, R.id.rightRow2));
		assertEquals(t.get(6), text(a, R.id.rightRow6));
		// Daylight saving pushes Dhuhr about an hour later; the one-minute tolerance absorbs the
		// day-to-day drift of solar noon.
		assertEquals(60, Math.floorMod(min12(text(a, R.id.rightRow3)) - dhuhrToday, 720), 1);
		assertEquals(HijriCalendarDate.getSimpleDate(tomorrow, "0", false), text(a, R.id.hijriDate));
	}

	/**
	 * Opens a list preference by clicking its row in the settings list, then picks the dialog
	 * entry for the given value.
	 */
	private static void choose(settingsActivity s, String key, String value) {
		ListPreference p = (ListPreference) s.findPreference(key);
		ListView lv = s.getListView();
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			// Adapter items are the Preference objects, so an identity match finds the row.
			if (lv.getAdapter().getItem(i) == p) lv.performItemClick(null, i, i);
		}
		AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
		d.getListView().performItemClick(null, p.findIndexOfValue(value), 0);
		// the list posts the dialog's dismiss to its window, which Robolectric leaves queued: dismiss as that post does
		d.dismiss();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void settingsChangeMethodAdjustmentAndHijriDay() {
		clockAt(10 * 60);
		MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		int dhuhr = min12(text(a, R.id.rightRow3));
		// Under the default method Isha is not 90 minutes after Maghrib, so the later check shows
		// a real change.
		assertNotEquals(90, min12(text(a, R.id.rightRow6)) - min12(text(a, R.id.rightRow5)));

		shadowOf(a).clickMenuItem(R.id.action_settings_prayer);
		Intent open = shadowOf(a).getNextStartedActivity();
		settingsActivity s = Robolectric.buildActivity(settingsActivity.class, open).setup().get();
		choose(s, "prefCalMethod", "4");	// Umm al-Qura
		// Changing the method starts MainActivity again.
		assertEquals(MainActivity.class.getName(), shadowOf(s).getNextStartedActivity().getComponent().getClassName());
		choose(s, "prefDhuhrAdj", "plus;5");
		choose(s, "prefHijriDate", "1");

		// A fresh activity reads the saved settings.
		MainActivity b = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertEquals(90, Math.floorMod(min12(text(b, R.id.rightRow6)) - min12(text(b, R.id.rightRow5)), 720));
		// "plus;5" moves Dhuhr five minutes later.
		assertEquals(5, Math.floorMod(min12(text(b, R.id.rightRow3)) - dhuhr, 720));
		assertEquals(HijriCalendarDate.getSimpleDate(Calendar.getInstance(), "1", false), text(b, R.id.hijriDate));
	}

	@Test
	public void nextPrayerAndPastMaghribByTheClock() {
		prefs.edit().putString("prefMaghribAdjVal", "plus;4").commit();
		clockAt(12 * 60);
		int[] m = today();
		clockAt((m[1] + m[2]) / 2);
		// Between sunrise and Dhuhr, getNextPrayer is expected to return 2.
		assertEquals(2, VARIABLE.getNextPrayer(ctx, 0, lng));
		assertFalse(VARIABLE.isPastMaghrib(ctx, 0, lng));
		// Two minutes before m[5], which the test's own note places after sunset and before the
		// 4-minute adjusted Maghrib; 4 is expected as next.
		clockAt(m[5] - 2);	// after sunset, before the adjusted Maghrib
		assertEquals(4, VARIABLE.getNextPrayer(ctx, 0, lng));
		assertFalse(VARIABLE.isPastMaghrib(ctx, 0, lng));
		clockAt((m[5] + m[6]) / 2);
		assertEquals(5, VARIABLE.getNextPrayer(ctx, 0, lng));
		assertTrue(VARIABLE.isPastMaghrib(ctx, 0, lng));
		// Halfway from Isha to midnight, the next prayer wraps to 0 while isPastMaghrib stays
		// true.
		clockAt((m[6] + 1440) / 2);
		assertEquals(0, VARIABLE.getNextPrayer(ctx, 0, lng));
		assertTrue(VARIABLE.isPastMaghrib(ctx, 0, lng));
	}
}
