/*
 * Posts an "Adhan Time" notification titled with the prayer judged to be due, and can play an
 * adhan sound. It recomputes today's times with AdhanTimes, using the calculation and juristic
 * methods from the default preferences. It checks each prayer's hour against the current hour and
 * keeps a "NextPrayer" cursor in preferences, so prayers are matched in order. It writes the new
 * cursor value before notifying.
 */
package com.seltatix.org;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.text.format.DateFormat;

import com.drasania.hijrical.R;

import java.util.ArrayList;
import java.util.Calendar;

public class Notification extends BroadcastReceiver {
	
	NotificationManager nm;
	
	@Override
	public void onReceive(Context context, Intent intent) 
	{
		SharedPreferences sharedPrefs = context.getSharedPreferences(MainActivity.PREFS_NAME,
	                Context.MODE_PRIVATE);
		// Defaults to true, so notifications stay on until the preference is turned off.
		Boolean notif = sharedPrefs.getBoolean("prefNotification", true);
		SharedPreferences.Editor editor = sharedPrefs.edit();
		
		String uLa = sharedPrefs.getString("LATITUDE", "");
		String uLo = sharedPrefs.getString("LONGITUDE", "");
		double lat = 0.0, lng = 0.0;

		if (uLa != "" && uLo != "") {
			lat = Double.parseDouble(uLa);
			lng = Double.parseDouble(uLo);
		}
	
		boolean tFormat = DateFormat.is24HourFormat(context);
		// These come from the default preferences, not from PREFS_NAME; they are stored as
		// strings, and a non-numeric value makes parseInt throw.
		String calMethod = PreferenceManager.getDefaultSharedPreferences(context).getString("prefCalMethod", "2");
		String jurMethod = PreferenceManager.getDefaultSharedPreferences(context).getString("prefJurMethod", "1");
		
		AdhanTimes adhan = new AdhanTimes();
		adhan.setAsrJuristic(Integer.parseInt(jurMethod));
		adhan.setCalcMethod(Integer.parseInt(calMethod));
		// When the device uses 12-hour time, the list is computed again with format 0. The list
		// used below therefore always comes from format 0, whatever the device setting.
		if (tFormat) {
			adhan.setTimeFormat(0);
		} else {
			adhan.setTimeFormat(2);
		}
		ArrayList<String> times = adhan.getPrayerTimes(Calendar.getInstance(), lat, lng, adhan.getTimeZone());
		if (!tFormat) {
			adhan.setTimeFormat(0);
			times = adhan.getPrayerTimes(Calendar.getInstance(), lat, lng, adhan.getTimeZone());
		}
		
		Calendar c = Calendar.getInstance();
		int hour = c.get(Calendar.HOUR_OF_DAY);
		int minute = c.get(Calendar.MINUTE);
		String adhanTitle = "Isha";
		// An empty cursor, as on first run, lets any prayer match.
		String nextprayer = sharedPrefs.getString("NextPrayer", "");
		
		// a prayer matches when its hour is the current hour or one hour away
		String[] split = times.get(0).split(":");
		// The hours are turned into minutes, so the difference is 0 or 60 only when the prayer's
		// hour equals the current hour or is one away in either direction. For Dhuhr "12:45", it
		// matches at 13:10 (|720-780| = 60) but not at 14:00 (120).
		int differenceHrs = Math.abs(Integer.parseInt(split[0]) * 60 - hour*60);
		// The checks run in the order Fajr, Dhuhr, Asr, Isha, Maghrib, each against the cursor
		// read before any change. With an empty cursor several can match, and the last match sets
		// both the title and the cursor.
		if ((differenceHrs == 60 || differenceHrs == 0) && (nextprayer.equals("fajr") || nextprayer.equals(""))) {
			adhanTitle = "Fajr";
			editor.putString("NextPrayer", "dhuhr");
		}
		split = times.get(2).split(":");
		differenceHrs = Math.abs(Integer.parseInt(split[0]) * 60 - hour*60);
		if ((differenceHrs == 60 || differenceHrs == 0) && (nextprayer.equals("dhuhr") || nextprayer.equals(""))) {
			adhanTitle = "Dhuhr";
			editor.putString("NextPrayer", "asr");
		}
		split = times.get(3).split(":");
		differenceHrs = Math.abs(Integer.parseInt(split[0]) * 60 - hour*60);
		if ((differenceHrs == 60 || differenceHrs == 0) && (nextprayer.equals("asr") || nextprayer.equals(""))) {
			adhanTitle = "Asr";
			editor.putString("NextPrayer", "maghrib");
		}
		split = times.get(6).split(":");
		differenceHrs = Math.abs(Integer.parseInt(split[0]) * 60 - hour*60);
		if ((differenceHrs == 60 || differenceHrs == 0) && (nextprayer.equals("isha") || nextprayer.equals(""))) {
			adhanTitle = "Isha";
			editor.putString("NextPrayer", "fajr");
		}
		split = times.get(4).split(":");
		differenceHrs = Math.abs(Integer.parseInt(split[0]) * 60 - hour*60);
		if ((differenceHrs == 60 || differenceHrs == 0) && (nextprayer.equals("maghrib") || nextprayer.equals(""))) {
			adhanTitle = "Maghrib";
			editor.putString("NextPrayer", "isha");
		}
		
		// This also runs when nothing matched and the title stayed at its "Isha" default,
		// resetting a non-empty cursor to fajr. With an empty cursor and no match, the cursor
		// stays unset.
		if (adhanTitle.equals("Isha") && !nextprayer.equals(""))
			editor.putString("NextPrayer", "fajr");
		
		// commit writes synchronously, so the cursor is saved before the notification and sound
		// start.
		editor.commit();
		
		// adhanTitle is always set by this point, so only notif decides.
		if (notif && adhanTitle != null) {
			NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context);
		    notificationBuilder = notificationBuilder.setSmallIcon(R.drawable.ic_launcher);
		    notificationBuilder = notificationBuilder.setContentTitle(adhanTitle);
		    notificationBuilder = notificationBuilder.setContentText("Adhan Time");
		    
		    if (sharedPrefs.getBoolean("prefVibrateNotif", false)) {
		    	notificationBuilder.setDefaults(NotificationCompat.DEFAULT_VIBRATE);
		    }
		    notificationBuilder.setAutoCancel(true);
		    Intent notificationIntent = new Intent(context, MainActivity.class);
		    // Tapping opens MainActivity; FLAG_UPDATE_CURRENT reuses one PendingIntent for request
		    // code 0.
		    PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		    notificationBuilder.setContentIntent(contentIntent);
		    
		    NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		    // A fixed id makes each new adhan notification replace the previous one instead of
		    // stacking.
		    int NOTIFICATION_ID = 15768;
	    	nm.notify(NOTIFICATION_ID, notificationBuilder.build());
	    	
	    	// Sound is off by default and plays only when the notification itself is shown.
	    	if (sharedPrefs.getBoolean("prefAdhanNotif", false)) {
	    		MediaPlayer mPlayer;
	    		if (adhanTitle == "Fajr") {
		    		mPlayer = MediaPlayer.create(context, com.drasania.android.ixvavio.donation.R.raw.fajr);
		    		
		    	} else {
		    		// A missing or unknown type falls back to the last sound in the chain.
		    		String aType = sharedPrefs.getString("prefAdhanType", "NULL");
		    		if ("makkah".equals(aType))
		    			mPlayer = MediaPlayer.create(context, com.drasania.android.ixvavio.donation.R.raw.makkah);
		    		else if ("madina".equals(aType))
		    			mPlayer = MediaPlayer.create(context, com.drasania.android.ixvavio.donation.R.raw.madina);
		    		else if ("alqsa".equals(aType))
		    			mPlayer = MediaPlayer.create(context, com.drasania.android.ixvavio.donation.R.raw.alqsa);
		    		else
		    			mPlayer = MediaPlayer.create(context, com.drasania.android.ixvavio.donation.R.raw.egypt);
		    	}
	    		// The player is released when playback ends; onReceive returns right after start
	    		// without waiting.
	    		mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
	    			public void onCompletion(MediaPlayer mp) {
	    				mp.release();
	    			}
	    		});
	    		mPlayer.start();
	    	}
		}

     }
 }
