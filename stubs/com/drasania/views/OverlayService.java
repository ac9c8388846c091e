// Stands in for OverlayService of the overlay library the app was written against (not served by
// any registry): a started service that keeps its overlay view in the foreground and removes it
// from the WindowManager when the service stops.
package com.drasania.views;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

public class OverlayService extends Service {

	private static final String CHANNEL = "overlay";

	protected OverlayView overlayView;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/** Keeps the service, and so its overlay, running while other apps are in front. */
	void moveToForeground(int notificationId) {
		Notification.Builder builder = new Notification.Builder(this);
		CharSequence label = getApplicationInfo().loadLabel(getPackageManager());
		if (Build.VERSION.SDK_INT >= 26) {
			NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
			manager.createNotificationChannel(new NotificationChannel(CHANNEL, label,
					NotificationManager.IMPORTANCE_LOW));
			builder.setChannelId(CHANNEL);
		}
		builder.setSmallIcon(getApplicationInfo().icon).setContentTitle(label).setOngoing(true);
		startForeground(notificationId, builder.build());
	}

	@Override
	public void onDestroy() {
		if (overlayView != null) {
			overlayView.removeFromWindow();
			overlayView = null;
		}
		super.onDestroy();
	}
}
