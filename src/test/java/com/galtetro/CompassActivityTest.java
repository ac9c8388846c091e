/*
 * Tests the Qibla compass screen fed by a shadow orientation sensor. The first test saves London
 * coordinates and starts the activity, then pushes twenty identical heading events. It checks the
 * header, the angle label, both directions on the compass view and the Qibla helper, then that Up
 * finishes the activity and teardown unregisters the listener. The second test opens and closes
 * another compass while the first is paused, and checks that the resumed first one still follows
 * new headings.
 */
package com.galtetro;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.widget.TextView;

import com.drasania.android.ixvavio.donation.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

@RunWith(RobolectricTestRunner.class)
public class CompassActivityTest {

	@Test
	public void showsSavedPlaceAndQiblaAngleOnOrientationEvent() {
		Context app = RuntimeEnvironment.getApplication();
		// London; JitlTest expects a bearing of 118.99 for the same point.
		app.getSharedPreferences("MyApp_Settings", 0).edit()
				.putString("LATITUDE", "51.5074").putString("LONGITUDE", "-0.1278").commit();
		ShadowSensorManager sensors = shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE));
		Sensor orientation = ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION);
		// Without this, the shadow manager has no orientation sensor for the activity to register
		// against.
		sensors.addSensor(orientation);

		// setup() runs create, start and resume, so the sensor listener is registered before any
		// event is sent.
		ActivityController<CompassActivity> controller = Robolectric.buildActivity(CompassActivity.class).setup();
		CompassActivity activity = controller.get();
		// No geocoder answers here, so the place is shown by its saved coordinates.
		assertEquals("51.5074, -0.1278", ((TextView) activity.findViewById(R.id.app_header_name)).getText().toString());

		// The legacy SensorListener is wrapped in the one SensorEventListener registered.
		assertEquals(1, sensors.getListeners().size());
		// The legacy API smooths the heading over its last samples: hold it steady for a while.
		for (int i = 1; i <= 20; i++)
			sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(orientation)
					.setTimestamp(i * 20000000L).setValues(new float[]{75f, 0f, 0f}).build());
		// The label shows whole degrees: 118 from the 118.99 bearing.
		assertEquals("Angle : 118 °", ((TextView) activity.findViewById(R.id.angle)).getText().toString());
		QiblaCompassView compass = (QiblaCompassView) activity.findViewById(R.id.mycompass);
		// northDirection follows the heading fed in; qiblaDirection holds the bearing from north.
		assertEquals(75f, compass.northDirection, 0.01f);
		assertEquals(118.99f, compass.qiblaDirection, 0.05f);
		// The public Qibla(lat, lng) helper: atan of sin(39.75) / tan(21.45) at (0, 0), negated.
		assertEquals(-58.43f, activity.Qibla(0, 0), 0.01f);

		// Up from the compass goes back.
		activity.onOptionsItemSelected(new org.robolectric.fakes.RoboMenuItem(android.R.id.home));
		assertTrue(activity.isFinishing());
		// Driving the rest of the lifecycle must unregister the wrapper; otherwise the listener
		// list would not be empty.
		controller.pause().stop().destroy();
		assertTrue(sensors.getListeners().isEmpty());
	}

	@Test
	public void backFromASecondCompassTheFirstOneTurnsAgain() {
		Context app = RuntimeEnvironment.getApplication();
		ShadowSensorManager sensors = shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE));
		Sensor orientation = ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION);
		sensors.addSensor(orientation);
		// first is left paused, as when another screen covers it.
		ActivityController<CompassActivity> first = Robolectric.buildActivity(CompassActivity.class).setup().pause();
		// The second compass runs its whole lifecycle while first is paused; the heading check
		// below shows that this teardown leaves first able to receive events once resumed.
		Robolectric.buildActivity(CompassActivity.class).setup().pause().stop().destroy();
		first.resume();

		for (int i = 1; i <= 20; i++)
			sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(orientation)
					.setTimestamp(i * 20000000L).setValues(new float[]{200f, 0f, 0f}).build());
		// A steady heading of 200 must reach the first compass after its resume.
		assertEquals(200f, ((QiblaCompassView) first.get().findViewById(R.id.mycompass)).northDirection, 0.01f);
	}
}
