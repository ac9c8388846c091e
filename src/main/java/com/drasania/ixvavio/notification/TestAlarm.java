package com.drasania.ixvavio.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.widget.Toast;

import com.seltatix.org.MainActivity;
import com.drasania.android.ixvavio.donation.R;

/**
 * Posts a one-off test notification that behaves like the Maghrib one. It reads the Maghrib
 * switches for showing, adhan type and vibration, and shows a toast first. There is no time check,
 * no next-prayer marker and no widget refresh; the title and summary are fixed strings, and
 * tapping opens MainActivity.
 */
public class TestAlarm extends BroadcastReceiver {
	public void onReceive(Context context, Intent paramIntent){	
			
			SharedPreferences sharedPrefs = context.getSharedPreferences("MyApp_Settings",Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sharedPrefs .edit();
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
			// The toast appears before the switch is read, so it shows even when Maghrib
			// notifications are turned off.
			Toast.makeText(context, "Test Notification Started", Toast.LENGTH_SHORT).show();
			String qurantime= context.getResources().getString(R.string.qurantime);
			String adhantime= context.getResources().getString(R.string.adhantime);
			
			String title="Test Notification";
			String summary = "Testing Notification";
			
			NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			Intent intent = new Intent(context, MainActivity.class);
			PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent,	PendingIntent.FLAG_UPDATE_CURRENT);
			
			// The test reuses the Maghrib keys, so it is shown, sounded and vibrated exactly as a
			// Maghrib notification would be under the current settings.
			Boolean notif = prefs.getBoolean("MaghribprefNotification", true);
			if(notif){    
				
				
				//setting notification icon
				Notification notification = new Notification(com.drasania.hijrical.R.drawable.ic_launcher, title, System.currentTimeMillis());
				notification.setLatestEventInfo( context, title, summary, pendingIntent);
				
			//adhan notification
				Boolean adhan = prefs.getBoolean("MaghribprefAdhanNotif", true);
		        if(adhan){
		        	// For example, a stored "alqsa" gives R.raw.alqsa, while an unset key yields
		        	// "NULL" and falls back to R.raw.egypt.
		        	String aType= prefs.getString("MaghribprefAdhanType", "NULL");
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
			  
		        
				// DEFAULT_SOUND is never added, so turning off "MaghribprefAdhanNotif" makes the
				// test silent as well.
				Boolean vb = prefs.getBoolean("MaghribprefVibrateNotif", false);
                if(vb){
                    notification.defaults = Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS;
				}
				else{
					notification.defaults = Notification.DEFAULT_LIGHTS;
				}
				
				// Because it uses the prayer ID 45870, the test replaces any prayer notification
				// currently showing.
				notificationManager.notify(45870, notification);
				
				
			}
			editor.commit();   //commit your preferences changes on it
			}

}
