/*
 * Renders a compact widget that shows only the upcoming prayer's name and time, plus the Hijri
 * date and the location name. Both onUpdate and setLatestTimetable call the static Update. Update
 * reads the shared "MyApp_Settings" preferences, gets the time list and next-prayer index from
 * VARIABLE once, and writes a new RemoteViews into every widget id of this provider.
 */
package com.drasania.ixvavio.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.RemoteViews;

import com.drasania.android.ixvavio.donation.R;
import com.drasania.ixvavio.VARIABLE;
import com.drasania.ixvavio.activity.MainActivity;
import com.drasania.ixvavio.calendar.HijriCalendarDate;

import java.util.ArrayList;
import java.util.Calendar;

public class AppWidgetOne extends AppWidgetProvider {


	public AppWidgetOne() {
		super();
	}

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager,  int[] appWidgetIds) {

		Update(context, appWidgetManager, appWidgetIds);

		super.onUpdate(context, appWidgetManager, appWidgetIds);
	}

	/**
	 * Refreshes only AppWidgetOne instances, on request from elsewhere in the app rather than on
	 * the system schedule.
	 */
	public static void setLatestTimetable(Context context) {
		AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
		int[] appWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(context, AppWidgetOne.class));
		Update(context, appWidgetManager, appWidgetIds);
	}
	public static void Update(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {

		// Read before the try, so a null id array throws out of the method instead of being
		// swallowed.
		final int N = appWidgetIds.length;

		// A NullPointerException anywhere below ends the update silently. Instances already passed
		// to updateAppWidget keep their new views, and the rest keep their previous content.
		try {
			double Latitude = 0, Longitude = 0;

			SharedPreferences settings = context.getSharedPreferences("MyApp_Settings", Context.MODE_PRIVATE);
			String uLa = settings.getString("LATITUDE", "");
			String uLo = settings.getString("LONGITUDE", "");
			// Coordinates stay 0 unless both strings are non-empty. A non-numeric value raises
			// NumberFormatException, which the catch below does not handle.
			if (!"".equals(uLa) && !"".equals(uLo)) {
				Latitude = Double.parseDouble(uLa);
				Longitude = Double.parseDouble(uLo);
			}

			// Only the entry for the chosen prayer is read, so nextPrayer 0 needs one list entry
			// while 5 needs seven.
			ArrayList<String> data = VARIABLE.getTime(context,Latitude,Longitude);
			int nextPrayer = VARIABLE.getNextPrayer(context,Latitude,Longitude);
			// Perform this loop procedure for each App Widget that belongs to this provider
			for (int i=0; i<N; i++) {
				int appWidgetId = appWidgetIds[i];

				// Create an Intent to launch MainActivity
				Intent intent = new Intent(context, MainActivity.class);
				PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, 0);

				// Get the layout for the App Widget and attach an on-click listener
				// to the widget layout
				RemoteViews views = new RemoteViews(context.getPackageName(),R.layout.appwidgetone);
				views.setOnClickPendingIntent(R.id.widgetlayout, pendingIntent);
				// The current time and the stored HijriChangeValue string, "0" when unset, go
				// unchanged to the Hijri date formatter.
				views.setTextViewText(R.id.hijriDate, HijriCalendarDate.getSimpleDate(Calendar.getInstance(),settings.getString("HijriChangeValue", "0")));
				views.setTextViewText(R.id.location, settings.getString("LOCATION", ""));


				// Only the next prayer is shown
				if (nextPrayer==0) {
					views.setTextViewText(R.id.leftRow2, "Fajr");
					views.setTextViewText(R.id.rightRow2, data.get(0));
				}
				else if (nextPrayer==1) {
					views.setTextViewText(R.id.leftRow2, "Sunrise");
					views.setTextViewText(R.id.rightRow2, data.get(1));
				}
				else if (nextPrayer==2) {
					views.setTextViewText(R.id.leftRow2, "Dhuhr");
					views.setTextViewText(R.id.rightRow2, data.get(2));
				}
				else if (nextPrayer==3){
					views.setTextViewText(R.id.leftRow2, "Asr");
					views.setTextViewText(R.id.rightRow2, data.get(3));
				}
				else if (nextPrayer==4){
					views.setTextViewText(R.id.leftRow2, "Maghrib");
					views.setTextViewText(R.id.rightRow2, data.get(5));
				}
				else if (nextPrayer==5){
					// Isha reads index 6, as in the other widgets; index 4 (sunset) is never shown.
					views.setTextViewText(R.id.leftRow2, "Isha");
					views.setTextViewText(R.id.rightRow2, data.get(6));
				}


				// Tell the AppWidgetManager to perform an update on the current app widget
				appWidgetManager.updateAppWidget(appWidgetId, views);
			}
		}catch (NullPointerException e){
		}
	}
}
