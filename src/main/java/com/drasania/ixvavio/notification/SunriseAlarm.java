/*
 * Handles the Sunrise alarm broadcast. Unlike the prayer receivers, it runs no time check and
 * writes no next-prayer marker, so every broadcast it gets can post a notification. The
 * notification is gated by the "Sunrise"-prefixed switches, uses the same adhan choices as Asr,
 * opens MainActivity, and is followed by a widget refresh 65 seconds later.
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

public class SunriseAlarm extends BroadcastReceiver {
	public void onReceive(Context context, Intent paramIntent){
		
			
			SharedPreferences sharedPrefs = context.getSharedPreferences("MyApp_Settings",Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sharedPrefs .edit();
			String qurantime= context.getResources().getString(R.string.qurantime);
			String adhantime= context.getResources().getString(R.string.adhantime);
			
			String title="Sunrise";
			
			NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			Intent intent = new Intent(context, MainActivity.class);
			PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent,	PendingIntent.FLAG_UPDATE_CURRENT);
			
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
			
			// A missing key counts as true, so sunrise notifications are on by default.
			Boolean notif = prefs.getBoolean("SunriseprefNotification", true);
			if(notif){  
				String summary=adhantime;
				//setting notification icon
				Notification notification = new Notification(com.drasania.hijrical.R.drawable.ic_launcher, title, System.currentTimeMillis());
				notification.setLatestEventInfo( context, title, summary, pendingIntent);
				
			//adhan notification
				Boolean adhan = prefs.getBoolean("SunriseprefAdhanNotif", true);
		        if(adhan){
		        	// This uses the same four-way choice as the prayer receivers; "makkah",
		        	// "madina" and "alqsa" each pick their own resource, and anything else picks
		        	// R.raw.egypt.
		        	String aType= prefs.getString("SunriseprefAdhanType", "NULL");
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
			  
				// Unlike the prayer receivers, the default here is true, so an unset key gives
				// DEFAULT_VIBRATE | DEFAULT_LIGHTS.
				Boolean vb = prefs.getBoolean("SunriseprefVibrateNotif", true);
                if(vb){
                    notification.defaults = Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS;
				}
				else{
					notification.defaults = Notification.DEFAULT_LIGHTS;
				}
			
				// Because of the shared ID 45870, this replaces a prayer notification still on
				// screen, and a later prayer notification replaces this one.
				notificationManager.notify(45870, notification);
				}
		
			editor.commit();   //commit your preferences changes on it
			
			// The widget refresh runs 65000 ms later on the looper of the receiving thread.
			Handler handler = new Handler();
			  handler.postDelayed(new Runnable() {

				public void run() {
					VARIABLE.updateWidgets(context);
				}
			}, 65000);
	}

}
