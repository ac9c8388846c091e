/*
 * Renders the whole daily timetable, with five prayers and sunrise and the upcoming entry
 * highlighted, into the appwidgetsmall layout. Both onUpdate and setLatestTimetable reach the
 * static Update. Update reads coordinates, HijriChangeValue and location from "MyApp_Settings",
 * queries VARIABLE once for the times and the next-prayer index, then builds a fresh RemoteViews
 * per widget id. Unlike AppWidget, the body runs inside a try that swallows NullPointerException.
 */
package com.drasania.ixvavio.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.widget.RemoteViews;

import com.drasania.android.ixvavio.donation.R;
import com.drasania.ixvavio.VARIABLE;
import com.drasania.ixvavio.activity.MainActivity;
import com.drasania.ixvavio.calendar.HijriCalendarDate;

import java.util.ArrayList;
import java.util.Calendar;

public class AppWidgetSmall extends AppWidgetProvider {

	public AppWidgetSmall() {
		super();
	}

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager,  int[] appWidgetIds) {

		Update(context, appWidgetManager, appWidgetIds);

		super.onUpdate(context, appWidgetManager, appWidgetIds);
	}

	/**
	 * Refreshes only AppWidgetSmall instances, since the ids are looked up by this class. It is
	 * called from elsewhere in the app rather than by the system schedule.
	 */
	public static void setLatestTimetable(Context context) {
		AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
		int[] appWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(context, AppWidgetSmall.class));
		Update(context, appWidgetManager, appWidgetIds);
	}
	
	public static void Update(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {

		// Read before the try, so a null id array throws out of the method, while an empty one
		// simply skips the loop.
		final int N = appWidgetIds.length;
		// A NullPointerException anywhere in this block stops the update without a trace.
		// Instances already passed to updateAppWidget keep the new views, and later ones keep
		// their previous content.
		try {
			double Latitude = 0, Longitude = 0;

			SharedPreferences settings = context.getSharedPreferences("MyApp_Settings", Context.MODE_PRIVATE);
			String uLa = settings.getString("LATITUDE", "");
			String uLo = settings.getString("LONGITUDE", "");
			// Both coordinates stay 0 unless both strings are non-empty: LATITUDE "21.42" with
			// LONGITUDE "" leaves 0.0, 0.0. A non-numeric value raises NumberFormatException,
			// which the catch does not cover.
			if (!"".equals(uLa) && !"".equals(uLo)) {
				Latitude = Double.parseDouble(uLa);
				Longitude = Double.parseDouble(uLo);
			}

			// Fetched once and reused for every instance. The list needs at least seven entries
			// because index 6 is read, and a shorter list throws IndexOutOfBoundsException, which
			// is not caught.
			ArrayList<String> data = VARIABLE.getTime(context,Latitude,Longitude);
			int nextPrayer = VARIABLE.getNextPrayer(context,Latitude,Longitude);
			int highlightColor = context.getResources().getColor(R.color.item_bg);
			// Color.rgb fills alpha with 0xFF, so the normal colour is opaque 0xFF111111.
			int normalColor = Color.rgb(0x11, 0x11, 0x11);

			// Perform this loop procedure for each App Widget that belongs to this provider
			for (int i=0; i<N; i++) {
				int appWidgetId = appWidgetIds[i];

				// Create an Intent to launch MainActivity
				Intent intent = new Intent(context, MainActivity.class);
				// A tap anywhere on the widget layout opens MainActivity, with request code 0 for
				// every instance.
				PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, 0);

				// Get the layout for the App Widget and attach an on-click listener
				// to the widget layout
				RemoteViews views = new RemoteViews(context.getPackageName(),R.layout.appwidgetsmall);
				views.setOnClickPendingIntent(R.id.widgetlayout, pendingIntent);
				// The current time and the stored HijriChangeValue string, "0" when unset, are
				// handed unchanged to the Hijri date formatter.
				views.setTextViewText(R.id.hijriDate, HijriCalendarDate.getSimpleDate(Calendar.getInstance(),settings.getString("HijriChangeValue", "0")));
				views.setTextViewText(R.id.location, settings.getString("LOCATION", ""));
				views.setTextViewText(R.id.leftRow2, "Fajr");
				views.setTextViewText(R.id.rightRow2, data.get(0));
				views.setTextViewText(R.id.sunrisetext, "Sunrise");
				views.setTextViewText(R.id.sunrise, data.get(1));
				views.setTextViewText(R.id.leftRow3, "Dhuhr");
				views.setTextViewText(R.id.rightRow3, data.get(2));
				views.setTextViewText(R.id.leftRow4, "Asr");
				views.setTextViewText(R.id.rightRow4, data.get(3));
				views.setTextViewText(R.id.leftRow5, "Maghrib");
				views.setTextViewText(R.id.rightRow5, data.get(5));
				views.setTextViewText(R.id.leftRow6, "Isha");
				// Isha reads index 6; index 4 (sunset) of the list is not shown here.
				views.setTextViewText(R.id.rightRow6, data.get(6));

				// All rows get the normal colour first, so after the branch below at most one row
				// pair stands out and an unknown nextPrayer leaves none highlighted.
				views.setTextColor(R.id.leftRow2,normalColor);
				views.setTextColor(R.id.rightRow2,normalColor);
				views.setTextColor(R.id.sunrisetext,normalColor);
				views.setTextColor(R.id.sunrise,normalColor);
				views.setTextColor(R.id.leftRow3,normalColor);
				views.setTextColor(R.id.rightRow3,normalColor);
				views.setTextColor(R.id.leftRow4,normalColor);
				views.setTextColor(R.id.rightRow4,normalColor);
				views.setTextColor(R.id.leftRow5,normalColor);
				views.setTextColor(R.id.rightRow5,normalColor);
				views.setTextColor(R.id.leftRow6,normalColor);
				views.setTextColor(R.id.rightRow6,normalColor);

				// nextPrayer maps 0 Fajr, 1 Sunrise, 2 Dhuhr, 3 Asr, 4 Maghrib, 5 Isha. Any other value
				// leaves no row highlighted.
				if (nextPrayer==0) {
					views.setTextColor(R.id.leftRow2,highlightColor);
					views.setTextColor(R.id.rightRow2,highlightColor);
				} else if (nextPrayer==1) {
					views.setTextColor(R.id.sunrisetext,highlightColor);
					views.setTextColor(R.id.sunrise,highlightColor);
				} else if (nextPrayer==2) {
					views.setTextColor(R.id.leftRow3,highlightColor);
					views.setTextColor(R.id.rightRow3,highlightColor);
				} else if (nextPrayer==3){
					views.setTextColor(R.id.leftRow4,highlightColor);
					views.setTextColor(R.id.rightRow4,highlightColor);
				} else if (nextPrayer==4){
					views.setTextColor(R.id.leftRow5, highlightColor);
					views.setTextColor(R.id.rightRow5, highlightColor);
				} else if (nextPrayer==5){
					views.setTextColor(R.id.leftRow6,highlightColor);
					views.setTextColor(R.id.rightRow6,highlightColor);
				}

				// Tell the AppWidgetManager to perform an update on the current app widget
				appWidgetManager.updateAppWidget(appWidgetId, views);
			}
		}catch (NullPointerException e){
		}
	}
}
