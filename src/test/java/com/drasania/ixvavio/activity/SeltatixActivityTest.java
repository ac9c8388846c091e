/*
 * Checks SeltatixActivity's masjid list and map for a place saved before the activity starts. It
 * covers rows ordered by distance with one marker each, the camera centring on a tapped row,
 * directions mode handing off to a maps view, the redirect to LocationActivity when no place is
 * known, and the menu button's result. setUp saves the coordinates, starts StubServer and waits
 * for the list to get an adapter, so every test begins with the rows loaded.
 */
package com.drasania.ixvavio.activity;

import static com.drasania.ixvavio.activity.LocationActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.drasania.android.ixvavio.donation.R;
import com.drasania.stubserver.StubServer;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;

import java.time.Duration;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Masjids near the saved place, from the stand-in masjid server, on the list and the map. */
@RunWith(RobolectricTestRunner.class)
public class SeltatixActivityTest {
	private SeltatixActivity activity;
	private ListView list;
	private GoogleMap map;

	@Before
	public void setUp() {
		StubServer.start();
		// Must be written before setupActivity, because the activity reads the place while it is
		// being created.
		RuntimeEnvironment.getApplication().getSharedPreferences("MyApp_Settings", 0).edit()
				.putString("LATITUDE", "24.4672").putString("LONGITUDE", "39.6111").commit();
		activity = Robolectric.setupActivity(SeltatixActivity.class);
		list = activity.findViewById(R.id.listview_seltatix);
		// The map is taken straight from the fragment so that its markers and camera can be
		// checked.
		map = ((SupportMapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.seltatix_map)).getMap();
		// waitFor comes from LocationActivityTest and idles the main looper until the load has set
		// the adapter.
		waitFor(() -> list.getAdapter() != null);
	}

	@SuppressWarnings("unchecked")
	private Map<String, String> row(int position) {
		return (Map<String, String>) list.getItemAtPosition(position);
	}

	private LatLng tap(int position) {
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		// Returns the tapped row's coordinates, parsed from its latitude and longitude strings,
		// for comparison with the map.
		return new LatLng(Double.parseDouble(row(position).get("latitude")), Double.parseDouble(row(position).get("longitude")));
	}

	@Test
	public void listsTheServersMasjidsNearestFirstWithMarkersAroundThePlace() {
		assertEquals(10, list.getCount());
		assertEquals("Masjid an-Nabawi", row(0).get("masjidName"));
		assertEquals("Quba Mosque", row(1).get("masjidName"));
		// Distances must never decrease down the list, and marker i must carry the name of row i.
		double last = 0;
		for (int i = 0; i < list.getCount(); i++) {
			double miles = Double.parseDouble(row(i).get("distanceMiles"));
			assertTrue(miles >= last);
			last = miles;
			assertEquals(row(i).get("masjidName"), map.getMarkers().get(i).getTitle());
		}
		assertEquals(10, map.getMarkers().size());
		// Before any tap, the camera targets the saved place at zoom 15.
		assertEquals(new LatLng(24.4672, 39.6111), map.getCameraTarget());
		assertEquals(15f, map.getZoom(), 0);
	}

	@Test
	public void tappingARowCentresTheMapOnThatMasjid() {
		assertEquals(tap(3), map.getCameraTarget());
	}

	@Test
	public void directionsModeOpensAMapsViewToTheTappedMasjid() {
		View mapLayout = activity.findViewById(R.id.seltatix_map_layout);
		activity.findViewById(R.id.navbutton).performClick();
		// The second of idling lets the hiding of the map layout finish.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(View.GONE, mapLayout.getVisibility());

		tap(1);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		// The directions view's destination is the tapped row's coordinates, and the map layout is
		// shown again.
		assertEquals("http://maps.google.com/maps?daddr=24.4393,39.6174", intent.getDataString());
		assertEquals(View.VISIBLE, mapLayout.getVisibility());
	}

	@Test
	public void withNoFixAndNoSavedPlaceItAsksForOne() {
		// Clearing the settings after setUp leaves the new activity with no saved place, and it
		// must then start LocationActivity.
		RuntimeEnvironment.getApplication().getSharedPreferences("MyApp_Settings", 0).edit().clear().commit();
		SeltatixActivity unplaced = Robolectric.setupActivity(SeltatixActivity.class);
		assertEquals(LocationActivity.class.getName(), shadowOf(unplaced).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void menuButtonReturnsOk() {
		activity.findViewById(R.id.qpaper_menu).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		assertTrue(activity.isFinishing());
	}
}
