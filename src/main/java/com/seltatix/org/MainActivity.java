/*
 * Shows the prayer times for a location kept in the "MyApp_Settings" preferences, with a
 * scrollable strip of dates. onCreate builds 90 dates centred on today, binds the gallery and the
 * text views, and makes clicking or selecting a date call UpdateTimes for that day. onResume loads
 * latitude and longitude into fields. If either is missing, it finishes and opens
 * LocationActivity. It then shows today's Hijri date, highlights the next prayer and fills in
 * today's times. UpdateTimes reads the location fields that onResume last set.
 */
package com.seltatix.org;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.drasania.android.ixvavio.donation.R;
import com.drasania.ixvavio.VARIABLE;
import com.drasania.ixvavio.activity.LocationActivity;
import com.drasania.ixvavio.activity.MyActivity;
import com.drasania.ixvavio.calendar.HijriCalendarDate;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class MainActivity extends MyActivity {
	/**
	 * Shared by name with CreateAlarm and Notification, which read the same LATITUDE and LONGITUDE
	 * keys.
	 */
	public static final String PREFS_NAME = "MyApp_Settings";
	
	/**
	 * Each prayer has a left view for its name and a right view for its time; sunrise has only a
	 * time view here.
	 */
	TextView fajrAzan = null, sunrise = null, fajrTime = null, 
				dhuhrAzan = null, dhuhrTime = null,
				asrAzan = null, asrTime = null,
				maghribAzan = null, maghribTime = null,
				ishaAzan = null, ishaTime = null;
	
    TextView hijriBox;
	ImageView refreshImage;
	SharedPreferences settings;
	
	int ran = 0;
	/**
	 * Set in onResume and read by UpdateTimes, so a gallery selection uses the location from the
	 * last resume.
	 */
	double lat = 0.0, lng = 0.0;
	/**
	 * Backs the gallery; list positions match adapter positions, which the listeners use to look
	 * up the tapped date.
	 */
	List<Dates> dates;
	String masjidID;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_prayer);
		settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
		
		BuildActionBar();

		final widget.gallery.EcoGallery gallery = (widget.gallery.EcoGallery)findViewById(R.id.gallery);

		// 90 days centred on today
		dates = new ArrayList<>();
		Calendar cal = Calendar.getInstance();
		// Starting 45 days back and adding 90 entries puts today at index 45; for example, on 10
		// March of a non-leap year index 0 is 24 January.
		cal.add(Calendar.DAY_OF_MONTH, -45);
		for (int i=0; i<90; i++) { 
			int atDate = cal.get(Calendar.DATE); 
			// Calendar.MONTH is zero-based, and UpdateTimes passes it straight back to
			// Calendar.MONTH, so no conversion is needed.
			int Month = cal.get(Calendar.MONTH);
			int day = cal.get(Calendar.DAY_OF_WEEK);
			int year = cal.get(Calendar.YEAR);
            dates.add(new Dates(Month, atDate, day, year));
            // Adding after reading means the last entry is 44 days after today.
            cal.add(Calendar.DAY_OF_MONTH, 1);
        } 

        DatesGalleryAdapter adapter = new DatesGalleryAdapter(this, R.layout.dates_gallery_item, dates);
        gallery.setAdapter(adapter);
        gallery.setUnselectedAlpha(.5f);
        // Index 45 is today, from the loop above.
        gallery.setSelection(45, true);

        // A click and a selection both refresh the times, so the tapped or centred date is always
        // the one shown.
        gallery.setOnItemClickListener(new widget.gallery.EcoGalleryAdapterView.OnItemClickListener() {
            public void onItemClick(widget.gallery.EcoGalleryAdapterView<?> parent, View view,
                int position, long id) {
            	Dates dItem = dates.get(position);
            	UpdateTimes(dItem.Month, dItem.date, dItem.Year);
            }
        });
        
        gallery.setOnItemSelectedListener(new widget.gallery.EcoGalleryAdapterView.OnItemSelectedListener() {
            public void onItemSelected(widget.gallery.EcoGalleryAdapterView<?> parent, View view,
                int position, long id) {
            	Dates dItem = dates.get(position);
            	UpdateTimes(dItem.Month, dItem.date, dItem.Year);
            }

            public void onNothingSelected(widget.gallery.EcoGalleryAdapterView<?> parent) {
            }
        });

        
		fajrAzan 	 = (TextView) findViewById(R.id.leftRow2);
		sunrise 	 = (TextView) findViewById(R.id.sunrise);
		fajrTime 	 = (TextView) findViewById(R.id.rightRow2);
		dhuhrAzan 	 = (TextView) findViewById(R.id.leftRow3);
		dhuhrTime  = (TextView) findViewById(R.id.rightRow3);
		asrAzan 	 = (TextView) findViewById(R.id.leftRow4);
		asrTime 	 = (TextView) findViewById(R.id.rightRow4);
		maghribAzan  = (TextView) findViewById(R.id.leftRow5);
		maghribTime= (TextView) findViewById(R.id.rightRow5);
		ishaAzan 	 = (TextView) findViewById(R.id.leftRow6);
		ishaTime 	 = (TextView) findViewById(R.id.rightRow6);
		hijriBox		= (TextView) findViewById(R.id.hijriDate);
		
		Typeface robotothin = Typeface.createFromAsset(getAssets(), "RobotoTTF/Roboto-Light.ttf");
		Typeface robotolight = Typeface.createFromAsset(getAssets(), "RobotoTTF/Roboto-Light.ttf");
		fajrAzan.setTypeface(robotothin);
		fajrTime.setTypeface(robotothin);
		((TextView) findViewById(R.id.sunrisetext)).setTypeface(robotothin);
		sunrise.setTypeface(robotothin);
		dhuhrAzan.setTypeface(robotothin);
		dhuhrTime.setTypeface(robotothin);
		asrAzan.setTypeface(robotothin);
		asrTime.setTypeface(robotothin);
		maghribAzan.setTypeface(robotothin);
		maghribTime.setTypeface(robotothin);
		ishaAzan.setTypeface(robotothin);
		ishaTime.setTypeface(robotothin);
		
		((TextView) findViewById(R.id.hijriDate)).setTypeface(robotolight);
	}
	
	@Override
	public void onStart() {
		super.onStart();
	}
	
	@Override
	public void onStop() {
		super.onStop();
	}
		
	@Override
	public void onResume() {
		super.onResume();
		
	    // Both keys must be non-empty strings that Double.parseDouble accepts, or it throws
	    // NumberFormatException.
	    String uLa = settings.getString("LATITUDE", "");
	    String uLo = settings.getString("LONGITUDE", "");
	    if(uLa !="" && uLo !="") {
	    	lat = Double.parseDouble(uLa);
	    	lng = Double.parseDouble(uLo);
	    } else {
	    	Intent intent = new Intent();
			// -1 is the value of RESULT_OK.
			setResult(-1, intent);
			// finish() does not return, so the rest of onResume still runs after this branch.
			finish();
	    	startActivity(new Intent(getApplicationContext(), LocationActivity.class));
	    }
	    
	    uLa = settings.getString("LATITUDE", "");
	    uLo = settings.getString("LONGITUDE", "");
	    if(uLa !="" && uLo !="") {
	    	lat = Double.parseDouble(uLa);
	    	lng = Double.parseDouble(uLo);
	    }
	    // The isPastMaghrib result goes to getSimpleDate with the stored HijriChangeValue, which
	    // defaults to "0" when unset.
	    boolean pastMaghrib = VARIABLE.isPastMaghrib(this, lat, lng);
	    hijriBox.setText(HijriCalendarDate.getSimpleDate(Calendar.getInstance(), settings.getString("HijriChangeValue", "0"), pastMaghrib));
		int color = THEME.accentColor;
		
		// highlight the next prayer
		int nextPrayer = VARIABLE.getNextPrayer(this, lat, lng);
		if (nextPrayer == 0) {
			fajrAzan.setTextColor(color);
			fajrTime.setTextColor(color);
		} else if (nextPrayer == 1) {
			((TextView) findViewById(R.id.sunrisetext)).setTextColor(color);
			sunrise.setTextColor(color);
		} else if (nextPrayer == 2) {
			dhuhrAzan.setTextColor(color);
			dhuhrTime.setTextColor(color);
		} else if (nextPrayer == 3) {
			asrAzan.setTextColor(color);
			asrTime.setTextColor(color);
		} else if (nextPrayer == 4) {
			maghribAzan.setTextColor(color);
			maghribTime.setTextColor(color);
		} else if (nextPrayer == 5) {
			ishaAzan.setTextColor(color);
			ishaTime.setTextColor(color);
		}
		
		// List positions used here are 0 Fajr, 1 sunrise, 2 Dhuhr, 3 Asr, 5 Maghrib and 6 Isha;
		// position 4 is not shown.
		ArrayList<String> times = VARIABLE.getTime(this, lat, lng);
			
		// set up the textviews for displaying everything
		fajrAzan.setText("Fajr");
		sunrise.setText(times.get(1));
		dhuhrAzan.setText("Dhuhr");
		asrAzan.setText("Asr");
		maghribAzan.setText("Maghrib");
		ishaAzan.setText("Isha");
		
		// set up the textviews for displaying everything
		fajrTime.setText(times.get(0));
		dhuhrTime.setText(times.get(2));
		asrTime.setText(times.get(3));
		maghribTime.setText(times.get(5));
		ishaTime.setText(times.get(6));
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	protected int getLayoutResourceId(){
		return R.layout.activity_prayer;
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
	    new MenuInflater(this).inflate(R.menu.menu_prayer, menu);
	    return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// handle click of the home button
	    switch (item.getItemId()) {
	        case android.R.id.home:
	        	// getLayoutResourceId here returns activity_prayer, so unless a subclass overrides
	        	// it, the home button takes the else branch and finishes with RESULT_OK.
	        	if (getLayoutResourceId() == R.layout.activity_main) {
	        		mDrawerLayout.openDrawer(Gravity.START);
	        	} else {
	            	Intent intent = new Intent();
	    			setResult(RESULT_OK, intent);
	    			finish();
	        	}
	            break;
	        case R.id.action_settings_prayer:
	        	launchActivity(settingsActivity.class);
	            break;
	        case R.id.action_location_prayer:
	        	launchActivity(LocationActivity.class);
                overridePendingTransition(R.anim.in_animation,R.anim.in_animation);
                break;
	        default:
	            // Returning false for unhandled items leaves them to the default menu handling.
	            return false;
	    }

		return true;
	}
	
    /**
     * Month is zero-based as stored in Dates. The time of day stays at the current time, and only
     * the date is replaced before times are computed.
     */
    public void UpdateTimes(int Month, int Day, int Year) {

    	Calendar cal = Calendar.getInstance();
    	cal.set(Calendar.YEAR, Year);
    	cal.set(Calendar.MONTH, Month);
    	cal.set(Calendar.DAY_OF_MONTH, Day);
		ArrayList<String> times = VARIABLE.getTime(this, lat, lng, cal);
		
		// pastMaghrib is computed for the current moment, not for the chosen date, and affects
		// only the Hijri text.
		boolean pastMaghrib = VARIABLE.isPastMaghrib(this, lat, lng);
		hijriBox.setText(HijriCalendarDate.getSimpleDate(cal, settings.getString("HijriChangeValue", "0"), pastMaghrib));
        
		// set up the textviews for displaying everything
		fajrAzan.setText("Fajr");
		sunrise.setText(times.get(1));
		dhuhrAzan.setText("Dhuhr");
		asrAzan.setText("Asr");
		maghribAzan.setText("Maghrib");
		ishaAzan.setText("Isha");
		
		// set up the textviews for displaying everything
		fajrTime.setText(times.get(0));
		dhuhrTime.setText(times.get(2));
		asrTime.setText(times.get(3));
		maghribTime.setText(times.get(5));
		ishaTime.setText(times.get(6));

    }
}
