/*
 * Posts the Quran-time reminder whenever its broadcast arrives, with no time check or preference
 * gate. The notification opens QuranActivity with a flag extra, uses the system default sound,
 * vibration and lights, and after posting records "afterqurannotif" as true in "MyApp_Settings".
 */
package com.drasania.ixvavio.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.drasania.android.ixvavio.donation.R;
import com.drasania.labs.androidquran.ui.QuranActivity;

public class TimeAlarm extends BroadcastReceiver {
	public void onReceive(Context context, Intent paramIntent){
		SharedPreferences sharedPrefs = context.getSharedPreferences("MyApp_Settings",Context.MODE_PRIVATE);
		

			String title= context.getResources().getString(R.string.qurantime);
			String summary= context.getResources().getString(R.string.qurantimesummary);	
			
			NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			Intent intent = new Intent(context, QuranActivity.class);
			// QuranActivity can read this extra to tell that it was opened from the reminder.
			intent.putExtra("qurannotification", true);
			PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent,	PendingIntent.FLAG_UPDATE_CURRENT);	
			Notification notification = new Notification(com.drasania.hijrical.R.drawable.ic_launcher, title, System.currentTimeMillis());
			notification.setLatestEventInfo( context, title, summary, pendingIntent);
			// Unlike the prayer receivers, this includes DEFAULT_SOUND and always vibrates.
			notification.defaults = Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS;
			// ID 45869 differs from the prayer ID 45870, so this reminder and a prayer
			// notification can be shown together.
			notificationManager.notify(45869, notification);
			
			SharedPreferences.Editor editor=sharedPrefs.edit();
			// This is written only after the notification is posted, and it is always true.
			editor.putBoolean("afterqurannotif", true);
			editor.commit();
		
			
	}

	

}
