/*
 * Schedules the next one-shot wake-up alarm for five prayers (Fajr, Dhuhr, Asr, Maghrib, Isha)
 * from times for the stored location. Each alarm targets its own receiver class with its own
 * request code, 0 to 4, so the five PendingIntents stay apart. Each one fires at today's time or,
 * if that has passed, tomorrow's. It then hands the scheduled notification and the widget refresh
 * to VARIABLE. Last, it re-arms itself to run daily at 23:00, so each run sets up the next day's
 * alarms.
 */
package com.seltatix.org;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.drasania.ixvavio.VARIABLE;
import com.drasania.ixvavio.notification.AsrAlarm;
import com.drasania.ixvavio.notification.DhuhrAlarm;
import com.drasania.ixvavio.notification.FajrAlarm;
import com.drasania.ixvavio.notification.IshaAlarm;
import com.drasania.ixvavio.notification.MaghribAlarm;

import java.util.ArrayList;
import java.util.Calendar;

public class CreateAlarm extends BroadcastReceiver{
	
	@Override
    public void onReceive(Context context, Intent intent)
    {
		// Location comes from the same preference file MainActivity reads, stored as decimal
		// strings.
		SharedPreferences settings = context.getSharedPreferences(MainActivity.PREFS_NAME,
                Context.MODE_PRIVATE);
		String uLa = settings.getString("LATITUDE", "");
		String uLo = settings.getString("LONGITUDE", "");
		// These 0.0 defaults stay in use when either preference is absent, so times are then
		// computed for that point.
		double lat = 0.0, lng = 0.0;

		if (uLa != "" && uLo != "") {
			lat = Double.parseDouble(uLa);
			lng = Double.parseDouble(uLo);
		}

        // Indices used below are 0 Fajr, 2 Dhuhr, 3 Asr, 5 Maghrib and 6 Isha; 1 and 4 are not
        // scheduled. Each entry must read "H:MM" or "HH:MM", with the hour from 0 to 23.
        ArrayList<String> times = VARIABLE.getTimeAlarm(context, lat, lng);
        
        // Taken once, so all five past-or-future checks and the 23:00 check compare against the
        // same instant.
        Calendar calNow = Calendar.getInstance();
        calNow.setTimeInMillis(System.currentTimeMillis());
        
        /********************** Alarm for FAJR PRAYER ********************************************/
        Intent mFajrIntent          = new Intent(context,FajrAlarm.class);
        // The same AlarmManager service is fetched again for every prayer; only the PendingIntent
        // and target class differ.
        AlarmManager alarmManagerfajr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        // Create pending intent and wrap our intent
        PendingIntent pendingIntentFajr = PendingIntent.getBroadcast(context,0,mFajrIntent,0);

        // For example "5:07" splits into ["5", "07"], and parseInt turns these into hour 5 and
        // minute 7.
        String[] fajrSplit = times.get(0).split(":");

        // Today's fajr time; moved to tomorrow if it has already passed
        Calendar fajrcal = Calendar.getInstance();
        fajrcal.setTimeInMillis(System.currentTimeMillis());
        fajrcal.set(Calendar.HOUR_OF_DAY, Integer.parseInt(fajrSplit[0]));
        fajrcal.set(Calendar.MINUTE, Integer.parseInt(fajrSplit[1]));
        // Milliseconds keep the value from the current time, so the trigger lands within the first
        // second of the minute.
        fajrcal.set(Calendar.SECOND, 0);

		// The test is <=, so a time equal to now also moves to tomorrow; with Fajr "5:07", running
		// at 04:00 gives today 05:07, and running at 05:30 gives tomorrow 05:07.
		if (fajrcal.getTimeInMillis() <= calNow.getTimeInMillis()) {
			fajrcal.add(Calendar.DAY_OF_MONTH, 1);
		}
        // AlarmManager.set replaces an earlier alarm for an equal PendingIntent, so running this
        // receiver again moves the Fajr alarm instead of adding a second one.
        alarmManagerfajr.set(AlarmManager.RTC_WAKEUP,fajrcal.getTimeInMillis(),
                pendingIntentFajr);
        
        /********************** Alarm for DHUHR PRAYER ********************************************/
        Intent mDhuhrIntent          = new Intent(context,DhuhrAlarm.class);
        // Request code 1 and the DhuhrAlarm class keep this alarm apart from the Fajr one; Dhuhr
        // comes from index 2.
        AlarmManager alarmManagerdhuhr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        // Create pending intent and wrap our intent
        PendingIntent pendingIntentDhuhr = PendingIntent.getBroadcast(context,1,mDhuhrIntent,0);

        String[] dhuhrSplit = times.get(2).split(":");

        Calendar dhuhrcal = Calendar.getInstance();
        dhuhrcal.setTimeInMillis(System.currentTimeMillis());
        dhuhrcal.set(Calendar.HOUR_OF_DAY, Integer.parseInt(dhuhrSplit[0]));
        dhuhrcal.set(Calendar.MINUTE, Integer.parseInt(dhuhrSplit[1]));
        dhuhrcal.set(Calendar.SECOND, 0);

		if (dhuhrcal.getTimeInMillis() <= calNow.getTimeInMillis()) {
			dhuhrcal.add(Calendar.DAY_OF_MONTH, 1);
		}
        alarmManagerdhuhr.set(AlarmManager.RTC_WAKEUP,dhuhrcal.getTimeInMillis(),
                pendingIntentDhuhr);

        /********************** Alarm for ASR PRAYER ********************************************/
        Intent mAsrIntent          = new Intent(context,AsrAlarm.class);
        AlarmManager alarmManagerasr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        // Create pending intent and wrap our intent
        PendingIntent pendingIntentAsr = PendingIntent.getBroadcast(context,2,mAsrIntent,0);

        // Asr is read from index 3 with request code 2.
        String[] asrSplit = times.get(3).split(":");

        Calendar asrcal = Calendar.getInstance();
        asrcal.setTimeInMillis(System.currentTimeMillis());
        asrcal.set(Calendar.HOUR_OF_DAY, Integer.parseInt(asrSplit[0]));
        asrcal.set(Calendar.MINUTE, Integer.parseInt(asrSplit[1]));
        asrcal.set(Calendar.SECOND, 0);

		if (asrcal.getTimeInMillis() <= calNow.getTimeInMillis()) {
			asrcal.add(Calendar.DAY_OF_MONTH, 1);
		}
        alarmManagerasr.set(AlarmManager.RTC_WAKEUP,asrcal.getTimeInMillis(),
                pendingIntentAsr);

        /********************** Alarm for MAGHRIB PRAYER ********************************************/
        Intent mMaghribIntent          = new Intent(context,MaghribAlarm.class);
        AlarmManager alarmManagermaghrib = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        // Create pending intent and wrap our intent
        PendingIntent pendingIntentMaghrib = PendingIntent.getBroadcast(context,3,mMaghribIntent,0);

        // Maghrib is read from index 5, not 4, with request code 3.
        String[] maghribSplit = times.get(5).split(":");

        Calendar maghribcal = Calendar.getInstance();
        maghribcal.setTimeInMillis(System.currentTimeMillis());
        maghribcal.set(Calendar.HOUR_OF_DAY, Integer.parseInt(maghribSplit[0]));
        maghribcal.set(Calendar.MINUTE, Integer.parseInt(maghribSplit[1]));
        maghribcal.set(Calendar.SECOND, 0);

		if (maghribcal.getTimeInMillis() <= calNow.getTimeInMillis()) {
			maghribcal.add(Calendar.DAY_OF_MONTH, 1);
		}
        alarmManagermaghrib.set(AlarmManager.RTC_WAKEUP,maghribcal.getTimeInMillis(),
                pendingIntentMaghrib);

        /********************** Alarm for ISHA PRAYER ********************************************/
        Intent mIshaIntent          = new Intent(context,IshaAlarm.class);
        AlarmManager alarmManagerisha = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        // Create pending intent and wrap our intent
        PendingIntent pendingIntentIsha = PendingIntent.getBroadcast(context,4,mIshaIntent,0);

        // Isha is read from index 6 with request code 4; the past-time rule below is the same as
        // for Fajr.
        String[] ishaSplit = times.get(6).split(":");

        Calendar ishacal = Calendar.getInstance();
        ishacal.setTimeInMillis(System.currentTimeMillis());
        ishacal.set(Calendar.HOUR_OF_DAY, Integer.parseInt(ishaSplit[0]));
        ishacal.set(Calendar.MINUTE, Integer.parseInt(ishaSplit[1]));
        ishacal.set(Calendar.SECOND, 0);

		if (ishacal.getTimeInMillis() <= calNow.getTimeInMillis()) {
			ishacal.add(Calendar.DAY_OF_MONTH, 1);
		}
        alarmManagerisha.set(AlarmManager.RTC_WAKEUP,ishacal.getTimeInMillis(),
                pendingIntentIsha);
        
        // This runs only after all five alarms are set; a malformed time string above throws
        // before reaching it.
        VARIABLE.createScheduledNotification(context);
        VARIABLE.updateWidgets(context);
        
        // Reschedule this receiver daily at 23:00
        Calendar calendar = Calendar.getInstance();
        // Milliseconds are left as they are. When this runs at or after 23:00, its own firing
        // included, today's 23:00 is past and AlarmManager would fire it again right away, so
        // the first trigger moves to tomorrow.
        calendar.set(Calendar.HOUR_OF_DAY, 23);
        calendar.set(Calendar.MINUTE, 00);
        calendar.set(Calendar.SECOND, 00);
        if (calendar.getTimeInMillis() <= calNow.getTimeInMillis()) {
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }
            
        // Request code 10 keeps this self-rescheduling intent apart from the prayer codes 0 to 4,
        // and FLAG_UPDATE_CURRENT reuses the one PendingIntent, so each run replaces the repeating
        // alarm instead of adding another.
        PendingIntent pi = PendingIntent.getBroadcast(context, 10, new Intent(context, CreateAlarm.class), PendingIntent.FLAG_UPDATE_CURRENT);

    	AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    	// INTERVAL_DAY repeats the broadcast every 24 hours from the first trigger computed above.
    	am.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pi);
    }
}
