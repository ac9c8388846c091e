/*
 * Shows a compass that points toward the Qibla from the device's current location. onCreate reads
 * the location, shows its place name and builds an astronomy Location using altitude, pressure and
 * temperature from the "MyApp_Settings" preferences. It then takes the north-referenced Qibla from
 * Jitl.getNorthQibla and creates an orientation listener. onResume registers that listener and
 * onPause unregisters it, with isTrackingOrientation preventing a double registration. Each sensor
 * reading passes the heading and the Qibla direction to the compass view.
 */
package com.galtetro;

import android.content.SharedPreferences;
import android.hardware.SensorListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.ixvavio.prayer.astro.Direction;
import com.ixvavio.prayer.astro.Dms;
import com.drasania.android.ixvavio.donation.R;
import com.drasania.ixvavio.LOCATION;
import com.drasania.ixvavio.ScheduleUtils;
import com.drasania.ixvavio.activity.MyActivity;

import java.text.DecimalFormat;

public class CompassActivity extends MyActivity {
	/**
	 * Each instance has its own listener, which updates that instance's views.
	 */
	private SensorListener orientationListener;
	/**
	 * Set true only when registerListener reports success, so start and stop can each be called
	 * repeatedly.
	 */
	private boolean isTrackingOrientation = false;
	private SensorManager mSensorManager;
	/**
	 * Same file name that settingsActivity writes to, so both screens share one preference store.
	 */
	public static final String PREFS_NAME = "MyApp_Settings";
	/**
	 * Filled in onCreate from the current location and used for the place name and the astronomy
	 * Location.
	 */
	double lat,lng;
	/**
	 * Takes atan(x / (y - z)) in degrees against fixed Kaaba coordinates and returns its negation,
	 * since u-u-u equals -u; for example q = 1 gives u = 45 and a result of -45.
	 */
	public float Qibla (double lat, double lng) {
		//Calculating Qibla Direction:
			double Fd = lat; // current latitude
			double Ld = Math.abs(lng); // current longitude (absolute value)

			double Lm = - 39.75; //Qibla Longitude - my default by the KAABA
			double Fm = 21.45; //Qibla Latitude               
			    
			double x = Math.sin(Math.toRadians((Ld - Lm)));
			double y = Math.cos(Math.toRadians(Fd))*Math.tan(Math.toRadians(Fm));
			double z = Math.sin(Math.toRadians(Fd))*Math.cos(Math.toRadians((Ld - Lm)));
			         
			double q = x/(y-z);
			//Qibla angle in degrees
			double u = Math.toDegrees(Math.atan(q));

			float azimuth = (float) (u-u-u);
			return azimuth;


	}
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.qiblacompass);
		// Declared final so the anonymous sensor listener below can capture them.
		final TextView city = (TextView)findViewById(R.id.app_header_name);
		final TextView angle = (TextView)findViewById(R.id.angle);
		BuildActionBar();
		 SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
		// This location is a field not declared in this class, because the local of the same name
		// is declared only further down.
		LatLng currentLocation = location.GetLatLng();
		lat = currentLocation.latitude;
		lng = currentLocation.longitude;
		String cityname = LOCATION.GetLocationName(this, lat, lng);
		city.setText(cityname);
		com.ixvavio.prayer.astro.Location location = new com.ixvavio.prayer.astro.Location(lat,lng,ScheduleUtils.getGMTOffset(),0);
		// A negative or missing stored altitude becomes 0; for example -12 gives 0.0.
		location.setSeaLevel(settings.getFloat("altitude", 0)<0?0.0:settings.getFloat("altitude", 0));
		// Defaults of 1010 for pressure and 10 for temperature apply when the keys were never
		// saved.
		location.setPressure(settings.getFloat("pressure", 1010));
		location.setTemperature(settings.getFloat("temperature", 10));
		DecimalFormat df = new DecimalFormat("#.###");
		Dms lm = new Dms(location.getDegreeLat());
		Dms lg = new Dms(location.getDegreeLong());
		final Dms qibla = com.ixvavio.prayer.Jitl.getNorthQibla(location);
		
		// Computed once here and reused by every sensor event.
		final float qiblaDirection = (float) qibla.getDecimalValue(Direction.NORTH);
		orientationListener = new SensorListener() {
			public void onAccuracyChanged(int sensor, int accuracy) {}

			public void onSensorChanged(int sensor, float[] values) {
				// The label is rewritten on every sensor event using the whole-degree part of the
				// Qibla.
				angle.setText("Angle : "+String.valueOf(qibla.getDegree())+" °");
				// With the legacy SENSOR_ORIENTATION sensor, values[0] is the azimuth in degrees
				// from north.
				final float northDirection = values[0];
				final QiblaCompassView compass = (QiblaCompassView) findViewById(R.id.mycompass);
				compass.setDirections(northDirection, qiblaDirection);
			}
		};
	}

	@Override
	protected int getLayoutResourceId() {
		return R.layout.qiblacompass;
	}

	@Override
	public void onResume(){

		// The listener already exists at this point, because onCreate runs before onResume.
		startTrackingOrientation();
		super.onResume();
	}

	@Override
	public void onPause() {

		stopTrackingOrientation();
		super.onPause();
	}

	private void startTrackingOrientation(){
		if (!isTrackingOrientation) {
			// registerListener returns false on failure, so the flag stays false and the next
			// onResume tries again.
			isTrackingOrientation = ((SensorManager)     
					getSystemService(SENSOR_SERVICE)).registerListener(orientationListener,     
							SensorManager.SENSOR_ORIENTATION); 
		}
	}
	private void stopTrackingOrientation(){ 
		if (isTrackingOrientation){  
			((SensorManager) getSystemService(SENSOR_SERVICE)).unregisterListener(orientationListener);
		} 
		// Reset in every case, so the next start always registers afresh.
		isTrackingOrientation = false;

	}
}
