/*
 * Builds the three home-screen widget providers against one saved place and checks what each one
 * renders. PrayerClock.zone pins the default zone so the clock reads about 13:00 on a Monday while
 * the sun's noon sits near 12:00, and the test saves that place with a location name, a Hijri
 * shift and a Maghrib adjustment. Each widget's rows are compared with VARIABLE.getTime for the
 * same coordinates. The test then checks that tapping any widget opens MainActivity and that
 * VARIABLE.updateWidgets redraws all three after the saved name changes.
 */
package com.drasania.ixvavio.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.view.View;
import android.widget.TextView;

import com.drasania.android.ixvavio.donation.R;
import com.drasania.ixvavio.VARIABLE;
import com.drasania.ixvavio.activity.MainActivity;
import com.drasania.ixvavio.calendar.HijriCalendarDate;
import com.drasania.ixvavio.notification.PrayerClock;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.util.ArrayList;
import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class WidgetTest {
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * The shadow manager both creates widget instances and returns the view each provider last
	 * rendered, which is how the test reads their text.
	 */
	private final ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));

	@After
	public void restoreZone() {
		// PrayerClock.zone replaces the JVM-wide default zone, so later tests would otherwise run
		// on the test clock.
		PrayerClock.restore();
	}

	private static TextView text(View widget, int id) {
		return (TextView) widget.findViewById(id);
	}

	@Test
	public void widgetsShowPlaceDateAndTimesWithNextPrayerAndOpenDashboard() {
		// clock near 13:00 by the sun: Dhuhr is past, Asr is next
		double lng = PrayerClock.zone(Calendar.MONDAY, 13);
		// The longitude is 15 degrees per hour of zone offset, so 13:00 on the clock falls after
		// Dhuhr and before Asr.
		PrayerClock.save(app, lng);
		app.getSharedPreferences("MyApp_Settings", 0).edit().putString("LOCATION", "Jeddah").putString("HijriChangeValue", "1")
				.putString("prefMaghribAdjVal", "plus;4").commit();
		// Expected strings come from the same calculation the widgets use, so the asserts check
		// the wiring rather than the astronomy.
		ArrayList<String> times = VARIABLE.getTime(app, PrayerClock.LAT, lng);
		String hijri = HijriCalendarDate.getSimpleDate(Calendar.getInstance(), "1");
		int highlight = app.getResources().getColor(R.color.item_bg);

		View full = widgets.getViewFor(widgets.createWidget(AppWidget.class, R.layout.appwidget));
		View small = widgets.getViewFor(widgets.createWidget(AppWidgetSmall.class, R.layout.appwidgetsmall));
		View one = widgets.getViewFor(widgets.createWidget(AppWidgetOne.class, R.layout.appwidgetone));
		// These three arrays are indexed like getTime's list: index 1 is sunrise, and index 4 has
		// no row (id 0, null name), so it is skipped.
		int[] left = {R.id.leftRow2, R.id.sunrisetext, R.id.leftRow3, R.id.leftRow4, 0, R.id.leftRow5, R.id.leftRow6};
		int[] right = {R.id.rightRow2, R.id.sunrise, R.id.rightRow3, R.id.rightRow4, 0, R.id.rightRow5, R.id.rightRow6};
		String[] names = {"Fajr", "Sunrise", "Dhuhr", "Asr", null, "Maghrib", "Isha"};
		for (View w : new View[] {full, small}) {
			assertEquals("Jeddah", text(w, R.id.location).getText().toString());
			assertEquals(hijri, text(w, R.id.hijriDate).getText().toString());
			for (int i = 0; i < 7; i++) {
				if (names[i] != null) {
					assertEquals(names[i], text(w, left[i]).getText().toString());
					assertEquals(times.get(i), text(w, right[i]).getText().toString());
					// Only index 3 (Asr, the next prayer at 13:00) takes the highlight colour;
					// every other row must keep the plain colour.
					int color = i == 3 ? highlight : 0xff111111;
					assertEquals(names[i], color, text(w, left[i]).getCurrentTextColor());
					assertEquals(names[i], color, text(w, right[i]).getCurrentTextColor());
				}
			}
		}
		assertEquals("Jeddah", text(one, R.id.location).getText().toString());
		assertEquals(hijri, text(one, R.id.hijriDate).getText().toString());
		// The one-row widget shows only the next prayer, so its single row must hold Asr and
		// times.get(3).
		assertEquals("Asr", text(one, R.id.leftRow2).getText().toString());
		assertEquals(times.get(3), text(one, R.id.rightRow2).getText().toString());

		for (View w : new View[] {full, small, one}) {
			w.findViewById(R.id.widgetlayout).performClick();
			// getNextStartedActivity takes the intent off the queue, so each pass checks the
			// intent of its own click.
			assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		}

		app.getSharedPreferences("MyApp_Settings", 0).edit().putString("LOCATION", "Makkah").commit();
		// The earlier view objects are read again here, so the assert proves that updateWidgets
		// redrew the existing widgets with the new name.
		VARIABLE.updateWidgets(app);
		for (View w : new View[] {full, small, one}) {
			assertEquals("Makkah", text(w, R.id.location).getText().toString());
		}
	}
}
