/*
 * Tests the overlay service that shows athkar cards over other apps. startAt pins the default zone
 * so the clock reads a chosen local hour and saves an equator place on that zone's meridian, which
 * puts solar noon near 12:00. It then starts the service and returns the single view added to the
 * window manager. The tests read that view's texts and visibilities, drive it with synthetic
 * swipes, call the minute refresh by reflection, and stop the service to check that the view is
 * removed and the refresh thread ends.
 */
package com.drasania.overlay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.drasania.android.ixvavio.donation.R;

import java.time.Duration;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWindowManagerImpl;

@RunWith(RobolectricTestRunner.class)
public class SampleOverlayServiceTest {

	/**
	 * Captured when the test instance is built, before any startAt call, so the hook can undo the
	 * zone change.
	 */
	private final TimeZone savedZone = TimeZone.getDefault();
	private final Context app = RuntimeEnvironment.getApplication();
	/**
	 * Set by startAt or by a test that starts the service itself; destroy() on it stops the
	 * service.
	 */
	private ServiceController<SampleOverlayService> controller;

	@After
	public void restoreZone() {
		TimeZone.setDefault(savedZone);
	}

	/** Saves a place on the equator whose solar noon is near 12:00 in a zone where it is now localHour. */
	private View startAt(double localHour) {
		// The current UTC hour as a fraction, from epoch millis modulo one day; 07:30 UTC gives
		// 7.5.
		double utcHour = (System.currentTimeMillis() % 86400000L) / 3600000.0;
		double offset = localHour - utcHour;
		// Wraps the offset into [-12, 12): localHour 9.5 at utcHour 23.0 gives -13.5, floor(-1.5 /
		// 24) is -1, so 24 is added and the offset becomes 10.5.
		offset -= 24 * Math.floor((offset + 12) / 24);
		TimeZone.setDefault(new SimpleTimeZone((int) Math.round(offset * 3600000), "Test"));
		// Fifteen degrees of longitude per hour of offset keeps solar noon near 12:00 on the test
		// clock; a latitude near the equator keeps the day close to twelve hours.
		app.getSharedPreferences("MyApp_Settings", 0).edit().putString("LATITUDE", "0.5")
				.putString("LONGITUDE", String.valueOf(offset * 15)).commit();
		controller = Robolectric.buildService(SampleOverlayService.class).create().startCommand(0, 1);
		List<View> views = windowViews();
		// Exactly one attached view is required; the tests that follow read index 0 as the
		// overlay.
		assertEquals(1, views.size());
		return views.get(0);
	}

	private List<View> windowViews() {
		// The window manager's shadow keeps the views added through it, which is the only handle
		// the test has on the overlay.
		ShadowWindowManagerImpl wm = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
		return wm.getViews();
	}

	private static String text(View overlay, int id) {
		return ((TextView) overlay.findViewById(id)).getText().toString();
	}

	private static int shown(View overlay, int id) {
		return overlay.findViewById(id).getVisibility();
	}

	/** Down, move, up as a finger would, then lets the animations run to their end. */
	private static void swipe(View overlay, float x0, float y0, float x1, float y1) {
		// All three events share the down time t and are 40 ms apart, and the move sits at the
		// midpoint, so the gesture has a direction and a speed.
		long t = SystemClock.uptimeMillis();
		overlay.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
		overlay.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_MOVE, (x0 + x1) / 2, (y0 + y1) / 2, 0));
		overlay.dispatchTouchEvent(MotionEvent.obtain(t, t + 80, MotionEvent.ACTION_UP, x1, y1, 0));
		// Advances the main looper by one second so that posted animations and layout changes
		// finish before the asserts.
		ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
	}

	@Test
	public void beforeDhuhrShowsMorningAthkarOverOtherAppsUntilStopped() throws Exception {
		// 9.5 on a clock whose noon is near 12:00 is after sunrise and before Dhuhr, which is the
		// morning window.
		View overlay = startAt(9.5);
		WindowManager.LayoutParams lp = (WindowManager.LayoutParams) overlay.getLayoutParams();
		assertEquals(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY, lp.type);
		assertEquals(Gravity.RIGHT | Gravity.TOP, lp.gravity);

		String[] morning = app.getResources().getStringArray(R.array.morning_athkar_array);
		assertEquals(morning[0], text(overlay, R.id.textview_info));
		assertEquals("Morning Duas", text(overlay, R.id.timeofDay));
		assertEquals(morning.length, ((ListView) overlay.findViewById(R.id.listview)).getAdapter().getCount());

		// Destroying the service must detach the overlay from the window manager.
		controller.destroy();
		assertTrue(windowViews().isEmpty());
		// the minute refresh ends with the overlay
		Thread refresher = ((SampleOverlayView) overlay).refresher;
		// join gives up after 5 s even if the thread is still running, so isAlive decides the
		// result.
		refresher.join(5000);
		assertFalse(refresher.isAlive());
	}

	@Test
	public void eachMinuteRefreshMovesOnToTheNextMorningEntry() throws Exception {
		View overlay = startAt(9.5);
		// what the refresh thread posts to the handler once a minute
		java.lang.reflect.Method minute = SampleOverlayView.class.getDeclaredMethod("UpdateTime");
		minute.setAccessible(true);
		minute.invoke(overlay);
		minute.invoke(overlay);
		assertEquals(app.getResources().getStringArray(R.array.morning_athkar_array)[1], text(overlay, R.id.textview_info));
	}

	@Test
	public void withoutASavedPlaceItAsksForOne() {
		// This test saves no LATITUDE or LONGITUDE and leaves the default zone alone.
		controller = Robolectric.buildService(SampleOverlayService.class).create().startCommand(0, 1);
		assertEquals("Please Set a Location In Muslim Zone App", text(windowViews().get(0), R.id.textview_info));
	}

	@Test
	public void beforeMaghribShowsEveningAthkarAndAfterIshaTheAllDayOnes() {
		// 16.5 falls in the afternoon, before a Maghrib near 18:00 at the equator.
		View overlay = startAt(16.5);
		assertEquals(app.getResources().getStringArray(R.array.evning_athkar_array)[0], text(overlay, R.id.textview_info));
		assertEquals("Evening Duas", text(overlay, R.id.timeofDay));
		// The first service is destroyed so that the next startAt finds exactly one attached view.
		controller.destroy();

		// 02:00 is after Isha and before Fajr, so the all-day set is shown.
		overlay = startAt(2);
		assertEquals(app.getResources().getStringArray(R.array.athkar_array)[0], text(overlay, R.id.textview_info));
		assertEquals("All Time Duas", text(overlay, R.id.timeofDay));
	}

	@Test
	public void swipesHideToATabExpandAndPageTheCards() {
		View overlay = startAt(9.5);
		View content = overlay.findViewById(R.id.main_content);

		// A rightward swipe while collapsed hides the card to a tab: the bookmark shows, and the
		// content shrinks to 70 by 100.
		swipe(overlay, 100, 60, 400, 70);
		assertEquals(View.VISIBLE, shown(overlay, R.id.overlay_bookmark));
		assertEquals(View.GONE, shown(overlay, R.id.cardView1));
		assertEquals(70, content.getLayoutParams().width);
		assertEquals(100, content.getLayoutParams().height);

		// A swipe with no movement acts as a tap on the tab; it restores the card and a width of
		// -2 (WRAP_CONTENT).
		swipe(overlay, 30, 30, 30, 30);
		assertEquals(View.VISIBLE, shown(overlay, R.id.cardView1));
		assertEquals(View.GONE, shown(overlay, R.id.overlay_bookmark));
		assertEquals(View.GONE, shown(overlay, R.id.cardView2));
		assertEquals(-2, content.getLayoutParams().width);

		// A downward swipe expands the overlay, showing the second card on its translation page.
		swipe(overlay, 100, 20, 110, 300);
		assertEquals(View.VISIBLE, shown(overlay, R.id.cardView2));
		assertEquals(View.VISIBLE, shown(overlay, R.id.translation));

		// Each leftward swipe moves one page forward (translation, counter, all duas); a third one
		// leaves the last page showing.
		swipe(overlay, 400, 100, 100, 110);
		assertEquals(View.GONE, shown(overlay, R.id.translation));
		assertEquals(View.VISIBLE, shown(overlay, R.id.counter));
		swipe(overlay, 400, 100, 100, 110);
		assertEquals(View.GONE, shown(overlay, R.id.counter));
		assertEquals(View.VISIBLE, shown(overlay, R.id.all_duas));
		swipe(overlay, 400, 100, 100, 110);
		assertEquals(View.VISIBLE, shown(overlay, R.id.all_duas));

		// Expanded, a rightward swipe pages back instead of hiding.
		swipe(overlay, 100, 100, 400, 110);
		assertEquals(View.VISIBLE, shown(overlay, R.id.counter));
		assertEquals(View.GONE, shown(overlay, R.id.all_duas));
		assertEquals(View.VISIBLE, shown(overlay, R.id.cardView1));

		// An upward swipe collapses the overlay again and hides the second card.
		swipe(overlay, 100, 300, 110, 20);
		assertEquals(View.GONE, shown(overlay, R.id.cardView2));
	}

	@Test
	public void listItemAdapterShowsItsStringsInRows() {
		String[] rows = {"سُبْحَانَ اللَّهِ", "Glory be to Allah"};
		// Two strings give two rows; the int array passes one value per row.
		OverListItemAdapter adapter = new OverListItemAdapter(app, R.layout.overlay_list_item, rows, new int[2]);
		FrameLayout parent = new FrameLayout(app);
		assertEquals(2, adapter.getCount());
		View first = adapter.getView(0, null, parent);
		assertEquals(rows[0], text(first, R.id.tv1));
		// Passing the first row as convertView checks that a recycled row is rebound to the new
		// string.
		assertEquals(rows[1], text(adapter.getView(1, first, parent), R.id.tv1));
	}
}
