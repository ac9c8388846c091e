/*
 * Computes daily prayer times through AdhanTimes using settings from two preference stores, then
 * uses them to find the next prayer, the time of one prayer, or whether the evening time has
 * passed. It also schedules a reminder alarm and turns an implicit service intent into an explicit
 * one. getTime produces display strings in the device's 12- or 24-hour style, while getTimeAlarm
 * always requests format 0, the 24-hour form. getNextPrayer,
 * getSpecificPrayerTimeInSecsWithCurrentTime and isPastMaghrib rely on that form, since they split
 * each entry on ':' into hour and minute. The static settings field is read only by alertSunrise
 * and stays null until something assigns it.
 */
package com.drasania.ixvavio;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.preference.PreferenceManager;
import android.text.format.DateFormat;

import com.seltatix.org.AdhanTimes;
import com.drasania.ixvavio.notification.TimeAlarm;
import com.drasania.ixvavio.widget.AppWidget;
import com.drasania.ixvavio.widget.AppWidgetOne;
import com.drasania.ixvavio.widget.AppWidgetSmall;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * In this class some static variable are stored to use it from everywhere.
 * It also holds the prayer time helpers.
 */
public class VARIABLE {
    public static Context context;
    /**
     * Read only by alertSunrise; while it is null, alertSunrise returns false.
     */
    public static SharedPreferences settings;
    /**
     * Private so the class cannot be instantiated; every member is static.
     */
    private VARIABLE() {
    }
    public static boolean mainActivityIsRunning = false;
    public static float qiblaDirection = 0;
    public static double lat = 0;
    public static double lng = 0;
    public static boolean mShouldRestart = false;

    /**
     * True only when the stored int "notificationMethod1" is nonzero; a missing key counts as 0,
     * so the result is false.
     */
    public static boolean alertSunrise() {
        return settings != null && settings.getInt("notificationMethod1", 0) != 0;
    }

    /**
     * Pushes the current timetable to each of the three widget classes in turn, each with the same
     * context.
     */
    public static void updateWidgets(Context context) {
        AppWidget.setLatestTimetable(context);
        AppWidgetSmall.setLatestTimetable(context);
        AppWidgetOne.setLatestTimetable(context);
    }
   
    /**
     * Uses the present moment in the default time zone, so results are for today; pass a Calendar
     * to the overload for another day.
     */
    public static ArrayList<String> getTime(Context context, double latitude, double longitude) {
        Date now = new Date();
        Calendar cal = Calendar.getInstance();
        cal.setTime(now);
        return getTime(context, latitude, longitude, cal);
    }
    /**
     * The calculation method and Asr juristic choice are stored as strings in the default
     * preferences and parsed to int, so a non-numeric stored value throws NumberFormatException.
     * The minute offsets come from the separate "MyApp_Settings" store.
     */
    public static ArrayList<String> getTime(Context context, double latitude, double longitude, Calendar cal) {
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        String calMethod = sharedPrefs.getString("prefCalMethod", "2");
        String jurMethod = sharedPrefs.getString("prefJurMethod", "0");
        SharedPreferences settings = context.getSharedPreferences("MyApp_Settings", Context.MODE_PRIVATE);
        // Offset in hours at the instant in cal, including daylight saving; for a +05:30 zone
        // 19800000 ms / 3600000 gives 5.5. A cal on the other side of a DST change gets that
        // day's offset.
        double timezone = (cal.getTimeZone()
                .getOffset(cal.getTimeInMillis()))
                / (1000.0 * 60.0 * 60.0);
        AdhanTimes prayers = new AdhanTimes();
        // Chooses format 0 when the device uses a 24-hour clock and format 2 otherwise, so results
        // suit display but may not be hour:minute text that can be split and parsed.
        boolean tFormat = DateFormat.is24HourFormat(context);// In 24 hours
        if(tFormat){
        prayers.setTimeFormat(0);
        }else{
        	prayers.setTimeFormat(2);
        }
        prayers.setAsrJuristic(Integer.parseInt(jurMethod));
        prayers.setCalcMethod(Integer.parseInt(calMethod));
        // Applies the library's angle-based rule for latitudes where some twilight times would
        // otherwise be undefined.
        prayers.setAdjustHighLats(prayers.AngleBased);
        // Each adjustment is stored as "sign;minutes": "minus;10" splits into ["minus","10"] and
        // gives -10, and the default ";0" splits into ["","0"] and gives 0. Any first part other
        // than "minus" counts as positive. A stored value with no ';' yields one element, so
        // reading index 1 throws ArrayIndexOutOfBoundsException.
        String FajrAdjCheck[] = settings.getString("prefFajrAdjVal", ";0").split(";");
        String DhuhrAdjCheck[] = settings.getString("prefDhuhrAdjVal", ";0").split(";");
        String AsrAdjCheck[] = settings.getString("prefAsrAdjVal", ";0").split(";");
        String MaghribAdjCheck[] = settings.getString("prefMaghribAdjVal", ";0").split(";");
        String IshaAdjCheck[] = settings.getString("prefIshaAdjVal", ";0").split(";");
        int FajrAdjVal;
        int DhuhrAdjVal;
        int AsrAdjVal;
        int MaghribAdjVal;
        int IshaAdjVal;
        if (FajrAdjCheck[0].equals("minus")) {
            FajrAdjVal = Integer.parseInt(FajrAdjCheck[1]) * -1;
        } else {
            FajrAdjVal = Integer.parseInt(FajrAdjCheck[1]);
        }
        if (DhuhrAdjCheck[0].equals("minus")) {
            DhuhrAdjVal = Integer.parseInt(DhuhrAdjCheck[1]) * -1;
        } else {
            DhuhrAdjVal = Integer.parseInt(DhuhrAdjCheck[1]);
        }
        if (AsrAdjCheck[0].equals("minus")) {
            AsrAdjVal = Integer.parseInt(AsrAdjCheck[1]) * -1;
        } else {
            AsrAdjVal = Integer.parseInt(AsrAdjCheck[1]);
        }
        if (MaghribAdjCheck[0].equals("minus")) {
            MaghribAdjVal = Integer.parseInt(MaghribAdjCheck[1]) * -1;
        } else {
            MaghribAdjVal = Integer.parseInt(MaghribAdjCheck[1]);
        }
        if (IshaAdjCheck[0].equals("minus")) {
            IshaAdjVal = Integer.parseInt(IshaAdjCheck[1]) * -1;
        } else {
            IshaAdjVal = Integer.parseInt(IshaAdjCheck[1]);
        }
        // Sunrise and Sunset are fixed at 0, so only five of the seven times can be tuned by the
        // user.
        int[] offsets = {FajrAdjVal, 0, DhuhrAdjVal, AsrAdjVal, 0, MaghribAdjVal, IshaAdjVal}; // {Fajr, Sunrise, Dhuhr, Asr, Sunset, Maghrib, Isha}
        prayers.tune(offsets); //add minutes to each prayer
        // Both the date and the offset come from cal, so a future or past day gets times in that
        // day's offset.
        return prayers.getPrayerTimes(cal, latitude, longitude, timezone);
    }

    /**
     * Repeats getTime's setup with two differences: the format is always 0, and the date is always
     * today. A change to how offsets are read must be made in both methods to keep the two results
     * matching.
     */
    public static ArrayList<String> getTimeAlarm(Context context, double latitude, double longitude) {
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        String calMethod = sharedPrefs.getString("prefCalMethod", "2");
        String jurMethod = sharedPrefs.getString("prefJurMethod", "0");
        SharedPreferences settings = context.getSharedPreferences("MyApp_Settings", Context.MODE_PRIVATE);
        // Both getInstance calls read the present instant, so the offset is today's even though no
        // Calendar is passed in.
        double timezone = (Calendar.getInstance().getTimeZone()
                .getOffset(Calendar.getInstance().getTimeInMillis()))
                / (1000.0 * 60.0 * 60.0);
        AdhanTimes prayers = new AdhanTimes();
        prayers.setTimeFormat(0);
        prayers.setAsrJuristic(Integer.parseInt(jurMethod));
        prayers.setCalcMethod(Integer.parseInt(calMethod));
        prayers.setAdjustHighLats(prayers.AngleBased);
        String FajrAdjCheck[] = settings.getString("prefFajrAdjVal", ";0").split(";");
        String DhuhrAdjCheck[] = settings.getString("prefDhuhrAdjVal", ";0").split(";");
        String AsrAdjCheck[] = settings.getString("prefAsrAdjVal", ";0").split(";");
        String MaghribAdjCheck[] = settings.getString("prefMaghribAdjVal", ";0").split(";");
        String IshaAdjCheck[] = settings.getString("prefIshaAdjVal", ";0").split(";");
        int FajrAdjVal;
        int DhuhrAdjVal;
        int AsrAdjVal;
        int MaghribAdjVal;
        int IshaAdjVal;
        if (FajrAdjCheck[0].equals("minus")) {
            FajrAdjVal = Integer.parseInt(FajrAdjCheck[1]) * -1;
        } else {
            FajrAdjVal = Integer.parseInt(FajrAdjCheck[1]);
        }
        if (DhuhrAdjCheck[0].equals("minus")) {
            DhuhrAdjVal = Integer.parseInt(DhuhrAdjCheck[1]) * -1;
        } else {
            DhuhrAdjVal = Integer.parseInt(DhuhrAdjCheck[1]);
        }
        if (AsrAdjCheck[0].equals("minus")) {
            AsrAdjVal = Integer.parseInt(AsrAdjCheck[1]) * -1;
        } else {
            AsrAdjVal = Integer.parseInt(AsrAdjCheck[1]);
        }
        if (MaghribAdjCheck[0].equals("minus")) {
            MaghribAdjVal = Integer.parseInt(MaghribAdjCheck[1]) * -1;
        } else {
            MaghribAdjVal = Integer.parseInt(MaghribAdjCheck[1]);
        }
        if (IshaAdjCheck[0].equals("minus")) {
            IshaAdjVal = Integer.parseInt(IshaAdjCheck[1]) * -1;
        } else {
            IshaAdjVal = Integer.parseInt(IshaAdjCheck[1]);
        }
        int[] offsets = {FajrAdjVal, 0, DhuhrAdjVal, AsrAdjVal, 0, MaghribAdjVal, IshaAdjVal}; // {Fajr, Sunrise, Dhuhr, Asr, Sunset, Maghrib, Isha}
        prayers.tune(offsets); //add minutes to each prayer
        Date now = new Date();
        Calendar cal = Calendar.getInstance();
        cal.setTime(now);
        return prayers.getPrayerTimes(cal, latitude, longitude, timezone);
    }
    /**
     * Schedules a single wake-up broadcast to TimeAlarm at the hour:minute stored under
     * "quran_notification", which defaults to "21:00". Nothing happens when
     * "quran_notification_enabled" is false, and an alarm set by an earlier call is left in place.
     */
    public static void createScheduledNotification(Context context) {

        SharedPreferences userDetails = context.getSharedPreferences("MyApp_Settings", Context.MODE_PRIVATE);
        if (userDetails.getBoolean("quran_notification_enabled", true)) {
            SharedPreferences settin = PreferenceManager
                    .getDefaultSharedPreferences(context);
            Calendar calNow = Calendar.getInstance();
            calNow.setTimeInMillis(System.currentTimeMillis());
            String[] QuranSplit = settin.getString("quran_notification", "21:00").split(
                    ":");
            Calendar Qurancal = Calendar.getInstance();
            Qurancal.setTimeInMillis(System.currentTimeMillis());
            // Assumes "HH:mm" text, because a value without ':' or with a non-numeric part throws
            // before any alarm is set.
            Qurancal.set(Calendar.HOUR_OF_DAY, Integer.parseInt(QuranSplit[0]));
            Qurancal.set(Calendar.MINUTE, Integer.parseInt(QuranSplit[1]));
            Qurancal.set(Calendar.SECOND, 0);
            // A target at or before now moves to the next day. With the time now 22:15, a 21:00
            // target fires at 21:00 tomorrow.
            if (Qurancal.getTimeInMillis() <= calNow.getTimeInMillis()) {
                Qurancal.add(Calendar.DATE, 1);
            }
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            // The fixed request code makes each call replace the reminder set by an earlier one.
            int id = 5;
            Intent intent = new Intent(context, TimeAlarm.class);
            PendingIntent pendingIntent = PendingIntent.getBroadcast(
                    context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            // set is one-shot and, on newer Android releases, may be delivered late, so this
            // method alone does not repeat the reminder daily.
            alarmManager.set(AlarmManager.RTC_WAKEUP,
                    Qurancal.getTimeInMillis(), pendingIntent);
        }
    }
    /**
     * Resolves the intent against installed services and copies it with the matching component
     * set. It returns null when no service matches or when more than one does, so callers must
     * check for null.
     */
    public static Intent createExplicitFromImplicitIntent(Context context,
                                                          Intent implicitIntent) {
        // Retrieve all services that can match the given intent
        PackageManager pm = context.getPackageManager();
        List<ResolveInfo> resolveInfo = pm.queryIntentServices(implicitIntent, 0);

        // Make sure only one match was found
        if (resolveInfo == null || resolveInfo.size() != 1) {
            return null;
        }
        ResolveInfo serviceInfo = resolveInfo.get(0);
        String packageName = serviceInfo.serviceInfo.packageName;
        String className = serviceInfo.serviceInfo.name;
        ComponentName component = new ComponentName(packageName, className);
        //Create a new intent and explicitly set the component name
        Intent explicitIntent = new Intent(implicitIntent);
        explicitIntent.setComponent(component);
        return explicitIntent;
    }

    /**
     * Returns 0-5 as its own numbering, not list indices: Maghrib is returned as 4 but read from
     * index 5, Isha as 5 but read from index 6. Each time becomes seconds since midnight at
     * minute precision, e.g. "05:30" gives 5*3600 + 30*60 = 19800. The checks run in day order, and the first time still ahead wins.
     */
    public static int getNextPrayer(Context context, double myLat, double myLon){
        Calendar c= Calendar.getInstance();
        // Relies on getTimeAlarm's 24-hour output; entries 4 (Sunset) and index 0–6 ordering
        // follow the offsets layout in getTime.
        ArrayList<String> timesAlarm =  getTimeAlarm(context, myLat, myLon);
        int fajrsecs = 0;String fajrsplit[] = (timesAlarm.get(0)).split(":");
        // The loops add 3600 per hour and 60 per minute, equal to hours*3600 + minutes*60.
        for(int i = 0; i < Integer.valueOf(fajrsplit[0]); i++)  {fajrsecs+=3600;}
        for(int i = 0; i < Integer.valueOf(fajrsplit[1]); i++)  {fajrsecs+=60;}
        int srsecs = 0;String srsplit[] = (timesAlarm.get(1)).split(":");
        for(int i = 0; i < Integer.valueOf(srsplit[0]); i++)  {srsecs+=3600;}
        for(int i = 0; i < Integer.valueOf(srsplit[1]); i++)  {srsecs+=60;}
        int dhuhrsecs = 0;String dhuhrsplit[] = (timesAlarm.get(2)).split(":");
        for(int i = 0; i < Integer.valueOf(dhuhrsplit[0]); i++)  {dhuhrsecs+=3600;}
        for(int i = 0; i < Integer.valueOf(dhuhrsplit[1]); i++)  {dhuhrsecs+=60;}
        int asrsecs = 0;String asrsplit[] = (timesAlarm.get(3)).split(":");
        for(int i = 0; i < Integer.valueOf(asrsplit[0]); i++)  {asrsecs+=3600;}
        for(int i = 0; i < Integer.valueOf(asrsplit[1]); i++)  {asrsecs+=60;}
        int maghribsecs = 0;String maghribsplit[] = (timesAlarm.get(5)).split(":");
        for(int i = 0; i < Integer.valueOf(maghribsplit[0]); i++)  {maghribsecs+=3600;}
        for(int i = 0; i < Integer.valueOf(maghribsplit[1]); i++)  {maghribsecs+=60;}
        int ishasecs = 0;String ishasplit[] = (timesAlarm.get(6)).split(":");
        for(int i = 0; i < Integer.valueOf(ishasplit[0]); i++)  {ishasecs+=3600;}
        for(int i = 0; i < Integer.valueOf(ishasplit[1]); i++)  {ishasecs+=60;}
        int currentsecs = 0;
        // The current time is also truncated to the minute, so at 05:30:45 currentsecs is 19800
        // and a prayer at 05:30 has a difference of 0.
        for(int i = 0; i < c.get(Calendar.HOUR_OF_DAY); i++)  {currentsecs+=3600;}
        for(int i = 0; i < c.get(Calendar.MINUTE); i++)  {currentsecs+=60;}
        int fajrdiff = fajrsecs - currentsecs;
        int srdiff = srsecs - currentsecs;
        int dhuhrdiff = dhuhrsecs - currentsecs;
        int asrdiff = asrsecs - currentsecs;
        int maghribdiff = maghribsecs - currentsecs;
        int ishadiff = ishasecs - currentsecs;
        // Each branch needs the time still ahead (diff > 0) and sooner than the next one in the
        // chain. At 13:00 (46800) with Dhuhr at 12:30 (45000) and Asr at 16:00 (57600), Dhuhr's
        // diff is -1800 and fails, and Asr's 10800 is below Maghrib's, so the result is 3. During
        // the exact minute of a prayer its diff is 0, so the chain moves past it.
        if (fajrdiff < srdiff && fajrdiff > 0) {
            return 0; //fajr

        } else if (srdiff < dhuhrdiff  && srdiff > 0) {
            return 1; //sunrise
        } else if (dhuhrdiff < asrdiff && dhuhrdiff > 0) {
            return 2; //dhuhr
        } else if (asrdiff < maghribdiff  && asrdiff > 0) {
            return 3; //asr
        } else if (maghribdiff < ishadiff && maghribdiff > 0) {
            return 4; //maghrib
        } else if (ishadiff >= 0) {
            return 5; //isha
        } else {
            // Every time today has passed, so 0 here means the next day's Fajr.
            return 0;
        }
    }

    /**
     * prayer is an index into getTimeAlarm's seven-entry list, not getNextPrayer's numbering, so
     * Maghrib is 5 here. The result is null unless both "LATITUDE" and "LONGITUDE" are stored.
     */
    public static int[] getSpecificPrayerTimeInSecsWithCurrentTime(Context context, int prayer) {
        Calendar c= Calendar.getInstance();
        SharedPreferences sharedPrefs = context.getSharedPreferences(
                "MyApp_Settings", Context.MODE_PRIVATE);
        String uLa = sharedPrefs.getString("LATITUDE", "");
        String uLo = sharedPrefs.getString("LONGITUDE", "");
        if ((uLa != "") && (uLo != "")) {
            // A stored coordinate that is not a number throws NumberFormatException.
            double myLat = Double.parseDouble(uLa);
            double myLon = Double.parseDouble(uLo);
            ArrayList<String> timesAlarm = getTimeAlarm(context, myLat, myLon);
            int fajrsecs = 0;
            String fajrsplit[] = (timesAlarm.get(prayer)).split(":");
            for (int i = 0; i < Integer.valueOf(fajrsplit[0]); i++) {
                fajrsecs += 3600;
            }
            for (int i = 0; i < Integer.valueOf(fajrsplit[1]); i++) {
                fajrsecs += 60;
            }
            int currentsecs = 0;
            for (int i = 0; i < c.get(Calendar.HOUR_OF_DAY); i++) {
                currentsecs += 3600;
            }
            for (int i = 0; i < c.get(Calendar.MINUTE); i++) {
                currentsecs += 60;
            }
            // Both values are seconds since midnight at minute precision, current first.
            // Subtracting gives the seconds until the prayer, which are negative once it has
            // passed today; for example, {46800, 57600} leaves 10800.
            return new int[]{currentsecs, fajrsecs};
        }
        return null;
    }
    /**
     * True from the index-5 (Maghrib) time onward, including the very minute it falls on.
     */
    public static boolean isPastMaghrib(Context context, double myLat, double myLon){
        Calendar c= Calendar.getInstance();
        ArrayList<String> timesAlarm =  getTimeAlarm(context, myLat, myLon);
        // Index 5 is Maghrib, and index 4 is the untuned Sunset time.
        int maghribsecs = 0;String maghribsplit[] = (timesAlarm.get(5)).split(":");
        for(int i = 0; i < Integer.valueOf(maghribsplit[0]); i++)  {maghribsecs+=3600;}
        for(int i = 0; i < Integer.valueOf(maghribsplit[1]); i++)  {maghribsecs+=60;}

        int currentsecs = 0;
        for(int i = 0; i < c.get(Calendar.HOUR_OF_DAY); i++)  {currentsecs+=3600;}
        for(int i = 0; i < c.get(Calendar.MINUTE); i++)  {currentsecs+=60;}
        int maghribdiff = maghribsecs - currentsecs;

        // A diff of 0 means the current minute equals Maghrib's, which counts as past.
        if (maghribdiff <= 0) {
            return true;
        } else {
            return false;
        }
    }
}
