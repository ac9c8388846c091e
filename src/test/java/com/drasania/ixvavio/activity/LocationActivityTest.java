/*
 * Drives LocationActivity's two ways of setting the place: auto detection from the location
 * manager, with a fallback when there is no fix, and a typed place search whose results arrive
 * through AsyncTask. Every path that succeeds must store latitude, longitude and place name in
 * "MyApp_Settings", send a broadcast to com.seltatix.org.CreateAlarm and finish the activity,
 * which assertSaved checks. StubServer is started before each test, and waitFor bridges the real
 * worker threads and Robolectric's paused main looper.
 */
package com.drasania.ixvavio.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;


import com.drasania.android.ixvavio.donation.R;
import com.drasania.stubserver.StubServer;

import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The location is set by detection or by a place search on the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class LocationActivityTest {
	private Application app;
	private SharedPreferences prefs;

	@Before
	public void setUp() {
		StubServer.start();
		app = RuntimeEnvironment.getApplication();
		// Mode 0 is MODE_PRIVATE; this is the preferences file the activity writes the place into.
		prefs = app.getSharedPreferences("MyApp_Settings", 0);
	}

	/** Idles the main looper until the condition holds: AsyncTask work runs on real threads. */
	static void waitFor(BooleanSupplier condition) {
		// Runs up to 1000 rounds of idling plus a 10 ms sleep, so roughly ten seconds pass before
		// "timed out" fails the test.
		for (int i = 0; !condition.getAsBoolean(); i++) {
			assertTrue("timed out", i < 1000);
			// Idling runs what the worker threads have posted, such as onPostExecute, which is
			// where the list gets updated.
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	private void assertSaved(String lat, String lng, String name, LocationActivity activity) {
		assertEquals(lat, prefs.getString("LATITUDE", ""));
		assertEquals(lng, prefs.getString("LONGITUDE", ""));
		assertEquals(name, prefs.getString("LOCATION", ""));
		// Only the first broadcast is checked here; the search tests also assert that exactly one
		// was sent.
		Intent broadcast = shadowOf(app).getBroadcastIntents().get(0);
		assertEquals("com.seltatix.org.CreateAlarm", broadcast.getComponent().getClassName());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void autoDetectSavesTheLastKnownFixAndSchedulesAlarms() {
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(21.4225);
		fix.setLongitude(39.8262);
		// The simulated fix becomes the manager's last known location, which is read when the
		// auto-detect row is clicked.
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);

		LocationActivity activity = Robolectric.setupActivity(LocationActivity.class);
		activity.findViewById(R.id.auto_detect_layout).performClick();

		// No geocoder here: the name is the coordinates' text.
		assertSaved("21.4225", "39.8262", "21.4225, 39.8262", activity);
	}

	@Test
	public void autoDetectWithNoFixAndNothingSavedUsesTheFallbackAndSaysSo() {
		LocationActivity activity = Robolectric.setupActivity(LocationActivity.class);
		activity.findViewById(R.id.auto_detect_layout).performClick();

		assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
		assertTrue(ShadowToast.showedToast("Using Random Location"));
		// With no fix and no saved place, the activity saves 34.0, -94.0 and also shows a dialog
		// and a toast.
		assertSaved("34.0", "-94.0", "34.0, -94.0", activity);
	}

	@Test
	public void typingAPlaceKeyByKeySavesItOnceTheTextNamesIt() {
		final LocationActivity activity = Robolectric.setupActivity(LocationActivity.class);
		final ListView list = activity.findViewById(R.id.loc_listview);
		EditText field = activity.findViewById(R.id.atv_places);
		// Each key changes the text and starts a new search, and the loop waits for the list
		// adapter to be replaced before typing the next key, so searches never overlap.
		for (char key : "Lahore".toCharArray()) {
			assertFalse(activity.isFinishing());
			final Object shown = list.getAdapter();
			field.append(String.valueOf(key));
			waitFor(() -> list.getAdapter() != shown);
		}
		// Once the text reads "Lahore", the search finishes the activity by itself, with no tap.
		waitFor(activity::isFinishing);

		assertEquals(1, shadowOf(app).getBroadcastIntents().size());
		assertSaved("31.5204", "74.3587", "Lahore, Pakistan", activity);
	}

	@SuppressWarnings("unchecked")
	private static String place(ListView list, int position) {
		// Each row is a map whose "place" key holds the name shown for it.
		return ((Map<String, String>) list.getItemAtPosition(position)).get("place");
	}

	private static void tap(ListView list, int position) {
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	@Test
	public void textNamingNoSinglePlaceListsHitsAndATappedHitIsSearchedByItsName() {
		final LocationActivity activity = Robolectric.setupActivity(LocationActivity.class);
		final ListView list = activity.findViewById(R.id.loc_listview);
		EditText field = activity.findViewById(R.id.atv_places);
		field.setText("Zzyzx");
		// "Zzyzx" still gets an adapter, with no rows, so waiting for a non-null adapter is enough
		// here.
		waitFor(() -> list.getAdapter() != null);
		assertEquals(0, list.getCount());

		field.setText("Springfield");
		// Springfield yields three hits, and row 2 is the one in Massachusetts.
		waitFor(() -> list.getCount() == 3);
		assertEquals("Springfield, Massachusetts, United States", place(list, 2));

		// Tapping searches for that row's full name, which names a single place and is saved.
		tap(list, 2);
		waitFor(activity::isFinishing);
		assertEquals(1, shadowOf(app).getBroadcastIntents().size());
		assertSaved("42.1015", "-72.5898", "Springfield, Massachusetts, United States", activity);
	}

	@Test
	public void aTapAppliesTheShownRowWhileANewerSearchHasFinishedInTheBackground() throws Exception {
		final LocationActivity activity = Robolectric.setupActivity(LocationActivity.class);
		final ListView list = activity.findViewById(R.id.loc_listview);
		EditText field = activity.findViewById(R.id.atv_places);
		field.setText("Springfield");
		waitFor(() -> list.getCount() == 3);

		// The next key's search (no hits) has its answer, but the shown rows are not replaced yet.
		field.append("q");
		((android.os.AsyncTask<?, ?, ?>) activity.placesTask).get();
		// The tap must apply row 2 as it is shown, not the newer empty result.
		tap(list, 2);
		waitFor(activity::isFinishing);
		assertSaved("42.1015", "-72.5898", "Springfield, Massachusetts, United States", activity);
	}
}
