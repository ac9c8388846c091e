/*
 * Handles the Dhuhr alarm broadcast, which is also titled Jumu'ah on Fridays, and acts only when
 * the slot-2 time check matches. It marks Asr as the next prayer and, gated by the
 * "Dhuhr"-prefixed switches in the default preferences, posts a notification with a chosen adhan
 * sound. It commits the marker and schedules a widget refresh 65 seconds later.
 */
package com.drasania.ixvavio.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.preference.PreferenceManager;

import com.seltatix.org.MainActivity;
import com.drasania.android.ixvavio.donation.R;
import com.drasania.ixvavio.VARIABLE;

import java.util.Calendar;

public class DhuhrAlarm extends BroadcastReceiver {
	public void onReceive(Context context, Intent paramIntent){
		// Index 2 selects the Dhuhr slot. Elements 0 and 1 of the result are compared, and a
		// mismatch ends the call with no preference write, notification or widget refresh.
		int currentPrayerTimeSecs[] = VARIABLE.getSpecificPrayerTimeInSecsWithCurrentTime(context, 2);
		// only fire when the current time matches the prayer time
		if (currentPrayerTimeSecs[0] == currentPrayerTimeSecs[1]){
			
			SharedPreferences sharedPrefs = context.getSharedPreferences("MyApp_Settings",Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sharedPrefs .edit();
			String qurantime= context.getResources().getString(R.string.qurantime);
			String adhantime= context.getResources().getString(R.string.adhantime);
		
			// Calendar.getInstance uses the device's default time zone. On a Friday, DAY_OF_WEEK
			// is 6 (Calendar.FRIDAY) and the title becomes "Jumu'ah"; on every other day it is
			// "Dhuhr".
			Calendar c = Calendar.getInstance(); 
		    int day = c.get(Calendar.DAY_OF_WEEK);
			String title;
			if(day == Calendar.FRIDAY){
				title="Jumu'ah";
			}else{
				title="Dhuhr";
			}
			
			editor.putString("NextPrayer", "asr");
			NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			Intent intent = new Intent(context, MainActivity.class);
			// The other prayer receivers also use request code 0 with MainActivity, so they share
			// this PendingIntent. FLAG_UPDATE_CURRENT updates the existing one instead of making a
			// new one.
			PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent,	PendingIntent.FLAG_UPDATE_CURRENT);
			
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
             
			Boolean notif = prefs.getBoolean("DhuhrprefNotification", true);
			if(notif){  
				String summary=adhantime;
				//setting notification icon
				Notification notification = new Notification(com.drasania.hijrical.R.drawable.ic_launcher, title, System.currentTimeMillis());
				notification.setLatestEventInfo( context, title, summary, pendingIntent);
				
			//adhan notification
				Boolean adhan = prefs.getBoolean("DhuhrprefAdhanNotif", true);
		        if(adhan){
		        	String aType= prefs.getString("DhuhrprefAdhanType", "NULL");
		        	if("makkah".equals(aType)){
		        		notification.sound=Uri.parse("android.resource://"+ context.getPackageName() + "/" + R.raw.makkah); 
		        	}else if ("madina".equals(aType)){
		        		notification.sound=Uri.parse("android.resource://"+ context.getPackageName() + "/" + R.raw.madina); 
		        	}else if ("alqsa".equals(aType)){
		        		notification.sound=Uri.parse("android.resource://"+ context.getPackageName() + "/" + R.raw.alqsa);
		            // some default adhan if above adhan types fails	
		        	}else{
		        	
			         notification.sound=Uri.parse("android.resource://"+ context.getPackageName() + "/" + R.raw.egypt); 
		        	}
		        	}
			  
				Boolean vb = prefs.getBoolean("DhuhrprefVibrateNotif", false);
		        // Vibration is off unless the key is set; lights are always requested.
		        if(vb){
		        notification.defaults = Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS;
				}
				else{
				notification.defaults = Notification.DEFAULT_LIGHTS;
				}
				
				notificationManager.notify(45870, notification);
				
				}
			
			// The "asr" marker is committed even when "DhuhrprefNotification" is false, so the
			// next-prayer state advances whether or not anything is shown.
			editor.commit();   //commit your preferences changes on it
			
			Handler handler = new Handler();
			  handler.postDelayed(new Runnable() {

				public void run() {
					VARIABLE.updateWidgets(context);
				}
			}, 65000);
			
			
		}
	}

}
