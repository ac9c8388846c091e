/*
 * Loads the timing preference screen from XML and attaches a change listener to each of eight
 * keys. Changing the calculation method or the juristic method relaunches MainActivity. A change
 * to the Hijri date or to any of the five prayer adjustments is copied as a string into the
 * "MyApp_Settings" file under its own key, which CompassActivity also reads. Every listener
 * returns true, so the framework still saves the preference's own value as well.
 */
package com.seltatix.org;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceChangeListener;
import android.preference.PreferenceActivity;

import com.drasania.android.ixvavio.donation.R;

public class settingsActivity  extends PreferenceActivity {
	/**
	 * Must match the file name that CompassActivity uses.
	 */
	private static final String PREFS_NAME = "MyApp_Settings";
	/**
	 * FLAG_ACTIVITY_CLEAR_TOP finishes any activities above an existing MainActivity, including
	 * this one, and brings MainActivity back to the top.
	 */
	public  void startA(){
		Intent i = new Intent(this, MainActivity.class);
		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(i);
	}
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Each key looked up below must exist in timing_settings, because findPreference returns
		// null for an unknown key and the following call would then throw.
		addPreferencesFromResource(R.xml.timing_settings);
		
		Preference calcMethod = findPreference("prefCalMethod");
		calcMethod.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
			@Override
			public boolean onPreferenceChange(Preference preference, Object newVal) {
			    // onPreferenceChange runs before the new value is stored, and returning true lets
			    // the framework save it.
			    startA();
				return true;
			}
		});
		
			
		Preference asrChange = findPreference("prefJurMethod");
		asrChange.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
			@Override
			public boolean onPreferenceChange(Preference preference, Object newVal) {
			    startA();
				return true;
			}
		});
		
		
		Preference HijriDate = findPreference("prefHijriDate");
		HijriDate.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
			@Override
			public boolean onPreferenceChange(Preference preference, Object newVal) {

			    // The value is duplicated into this file, while the framework still saves the
			    // preference's own copy because true is returned.
			    SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
				SharedPreferences.Editor editor = settings.edit(); 
				
				editor.putString("HijriChangeValue", newVal.toString());
				// commit writes synchronously on the UI thread and returns a success flag that is
				// not checked.
				editor.commit();

				return true;
			}
		});
		
		
		Preference FajrAdj = findPreference("prefFajrAdj");
		FajrAdj.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
			@Override
			public boolean onPreferenceChange(Preference preference, Object newVal) {

				SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
				SharedPreferences.Editor editor = settings.edit(); 
				
				// The copy uses a key different from the preference's own, so both are kept; for
				// example, entering "2" stores prefFajrAdjVal = "2".
				editor.putString("prefFajrAdjVal", newVal.toString());
				editor.commit();

				return true;
			}
		});
		
		Preference DhuhrAdj = findPreference("prefDhuhrAdj");
		DhuhrAdj.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
			@Override
			public boolean onPreferenceChange(Preference preference, Object newVal) {

				SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
				SharedPreferences.Editor editor = settings.edit(); 
				
				// Same copying pattern as Fajr, under the key prefDhuhrAdjVal.
				editor.putString("prefDhuhrAdjVal", newVal.toString());
				editor.commit();

				return true;
			}
		});
		
		Preference AsrAdj = findPreference("prefAsrAdj");
		AsrAdj.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
			@Override
			public boolean onPreferenceChange(Preference preference, Object newVal) {

				SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
				SharedPreferences.Editor editor = settings.edit(); 
				
				// Same copying pattern, under the key prefAsrAdjVal.
				editor.putString("prefAsrAdjVal", newVal.toString());
				editor.commit();

				return true;
			}
		});
		
		Preference MaghribAdj = findPreference("prefMaghribAdj");
		MaghribAdj.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
			@Override
			public boolean onPreferenceChange(Preference preference, Object newVal) {

				SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
				SharedPreferences.Editor editor = settings.edit(); 
				
				// Same copying pattern, under the key prefMaghribAdjVal.
				editor.putString("prefMaghribAdjVal", newVal.toString());
				editor.commit();

				return true;
			}
		});
		
		Preference IshaAdj = findPreference("prefIshaAdj");
		IshaAdj.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
			@Override
			public boolean onPreferenceChange(Preference preference, Object newVal) {

				SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
				SharedPreferences.Editor editor = settings.edit(); 
				
				// Same copying pattern, under the key prefIshaAdjVal.
				editor.putString("prefIshaAdjVal", newVal.toString());
				editor.commit();

				return true;
			}
		});

	}
}
