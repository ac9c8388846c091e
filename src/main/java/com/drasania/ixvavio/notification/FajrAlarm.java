/*
 * Handles the Fajr alarm broadcast and acts only when the slot-0 time check matches. It marks
 * Dhuhr as the next prayer and, if the "Fajr"-prefixed switches allow, posts a notification that
 * opens MainActivity. It commits the marker and refreshes widgets 65 seconds later.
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

public class FajrAlarm extends BroadcastReceiver {
	public void onReceive(Context context, Intent paramIntent){
		// Index 0 is the Fajr slot for the shared time check; a mismatch skips all the work below.
		int currentPrayerTimeSecs[] = VARIABLE.getSpecificPrayerTimeInSecsWithCurrentTime(context, 0);
		// only fire when the current time matches the prayer time
		if (currentPrayerTimeSecs[0] == currentPrayerTimeSecs[1]){
			SharedPreferences sharedPrefs = context.getSharedPreferences("MyApp_Settings",Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sharedPrefs .edit();
			String qurantime= context.getResources().getString(R.string.qurantime);
			String adhantime= context.getResources().getString(R.string.adhantime);
			
			String title="Fajr";
			editor.putString("NextPrayer", "dhuhr");
			NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			Intent intent = new Intent(context, MainActivity.class);
			PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent,	PendingIntent.FLAG_UPDATE_CURRENT);
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
			
			Boolean notif = prefs.getBoolean("FajrprefNotification", true);
			if(notif){    
				String summary=adhantime;
				//setting notification icon
				Notification notification = new Notification(com.drasania.hijrical.R.drawable.ic_launcher, title, System.currentTimeMillis());
				notification.setLatestEventInfo( context, title, summary, pendingIntent);

			//adhan notification
				Boolean adhan = prefs.getBoolean("FajrprefAdhanNotif", true);
		        // Fajr has no adhan-type preference, so any enabled adhan plays R.raw.fajr.
		        if(adhan){
		        	 notification.sound=Uri.parse("android.resource://"+ context.getPackageName() + "/" + R.raw.fajr); 
		        }
		        
				Boolean vb = prefs.getBoolean("FajrprefVibrateNotif", false);
                if(vb){
                    notification.defaults = Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS;
				}
				else{
					// DEFAULT_SOUND is not in defaults, so turning off "FajrprefAdhanNotif" leaves
					// the notification silent.
					notification.defaults = Notification.DEFAULT_LIGHTS;
				}
			
				// This uses the same ID 45870 as the other prayer receivers, so it replaces any
				// earlier prayer notification.
				notificationManager.notify(45870, notification);
				}
			
			editor.commit();   //commit your preferences changes on it
			
			// Widgets are refreshed 65 seconds later on the looper of the thread that received the
			// broadcast.
			Handler handler = new Handler();
			  handler.postDelayed(new Runnable() {

				public void run() {
					VARIABLE.updateWidgets(context);
				}
			}, 65000);
			
		}
	}

}
