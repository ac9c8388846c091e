/*
 * Turns the colour theme stored in the default shared preferences under "Themepicked" (teal when
 * unset) into the matching Theme, Qurantheme and Popuptheme style ids. It then reads the accent,
 * primary and dark primary colours from the Theme style. The constructor and initVars run the same
 * resolution, so initVars refreshes an existing object after the preference changes. The drawable
 * helpers tint resources by scaling each colour channel by the accent colour.
 * GetPrimaryColorString maps the same preference straight to a hex string without touching the
 * fields.
 */
package com.drasania.ixvavio;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.Drawable;
import android.preference.PreferenceManager;

import com.drasania.android.ixvavio.donation.R;

public class THEME {

    /**
     * Style resource ids; they stay 0 in a new object when the stored name is not recognised.
     */
    public int Theme;
    public int Qurantheme;
    public int Popuptheme;
    /**
     * Packed ARGB colours read from the Theme style; the tint helpers use only accentColor.
     */
    public int accentColor;
    public int colorPrimary;
    public int colorPrimaryDark;

    public THEME(Context mContext){
        String theme="";
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(mContext);
        // Each branch below compares an exact lowercase name. Any other stored value matches none
        // of them and leaves the three ids at 0 here.
        theme = sharedPrefs.getString("Themepicked", "teal");
        if(theme.equals("default")){
            Theme = R.style.DefaultTheme;
            Qurantheme = R.style.DefaultQuranTheme;
            Popuptheme = R.style.DefaultPopupTheme;
        }
        else if(theme.equals("green")){
            Theme = R.style.GreenTheme;
            Qurantheme = R.style.GreenQuranTheme;
            Popuptheme = R.style.GreenPopupTheme;
        }
        else if(theme.equals("teal")){
            Theme = R.style.TealTheme;
            Qurantheme = R.style.TealQuranTheme;
            Popuptheme = R.style.TealPopupTheme;
        }
        else if(theme.equals("amber")){
            Theme = R.style.AmberTheme;
            Qurantheme = R.style.AmberQuranTheme;
            Popuptheme = R.style.AmberPopupTheme;
        }
        else if(theme.equals("purple")){
            Theme = R.style.PurpleTheme;
            Qurantheme = R.style.PurpleQuranTheme;
            Popuptheme = R.style.PurplePopupTheme;
        }
        else if(theme.equals("red")){
            Theme = R.style.RedTheme;
            Qurantheme = R.style.RedQuranTheme;
            Popuptheme = R.style.RedPopupTheme;
        }
        else if(theme.equals("indigo")){
            Theme = R.style.IndigoTheme;
            Qurantheme = R.style.IndigoQuranTheme;
            Popuptheme = R.style.IndigoPopupTheme;
        }
        else if(theme.equals("bluegrey")){
            Theme = R.style.BlueGreyTheme;
            Qurantheme = R.style.BlueGreyQuranTheme;
            Popuptheme = R.style.BlueGreyPopupTheme;
        }
        else if(theme.equals("brown")) {
            Theme = R.style.BrownTheme;
            Qurantheme = R.style.BrownQuranTheme;
            Popuptheme = R.style.BrownPopupTheme;
        }

        // The order of attributes in this array fixes the indices 0, 1 and 2 read below. The given
        // defaults apply when the style lacks an attribute.
        TypedArray ta = mContext.obtainStyledAttributes(
                Theme,
                new int[]{R.attr.accentColor, R.attr.colorPrimary, R.attr.colorPrimaryDark});
        accentColor = ta.getColor(0, Color.BLACK);
        colorPrimary = ta.getColor(1, Color.BLUE);
        colorPrimaryDark = ta.getColor(2, Color.BLACK);
        // recycle hands the array back to the system, so no reads may follow it.
        ta.recycle();
    }

    /**
     * Repeats the constructor's work on an existing object. Here an unrecognised name keeps the
     * previous style ids instead of zeroing them, and the colours are read again from whichever
     * Theme id results.
     */
    public void initVars(Context Context){
        String theme="";
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(Context);
        theme = sharedPrefs.getString("Themepicked", "teal");
        if(theme.equals("default")){
            Theme = R.style.DefaultTheme;
            Qurantheme = R.style.DefaultQuranTheme;
            Popuptheme = R.style.DefaultPopupTheme;
        }
        else if(theme.equals("green")){
            Theme = R.style.GreenTheme;
            Qurantheme = R.style.GreenQuranTheme;
            Popuptheme = R.style.GreenPopupTheme;
        }
        else if(theme.equals("teal")){
            Theme = R.style.TealTheme;
            Qurantheme = R.style.TealQuranTheme;
            Popuptheme = R.style.TealPopupTheme;
        }
        else if(theme.equals("amber")){
            Theme = R.style.AmberTheme;
            Qurantheme = R.style.AmberQuranTheme;
            Popuptheme = R.style.AmberPopupTheme;
        }
        else if(theme.equals("purple")){
            Theme = R.style.PurpleTheme;
            Qurantheme = R.style.PurpleQuranTheme;
            Popuptheme = R.style.PurplePopupTheme;
        }
        else if(theme.equals("red")){
            Theme = R.style.RedTheme;
            Qurantheme = R.style.RedQuranTheme;
            Popuptheme = R.style.RedPopupTheme;
        }
        else if(theme.equals("indigo")){
            Theme = R.style.IndigoTheme;
            Qurantheme = R.style.IndigoQuranTheme;
            Popuptheme = R.style.IndigoPopupTheme;
        }
        else if(theme.equals("bluegrey")){
            Theme = R.style.BlueGreyTheme;
            Qurantheme = R.style.BlueGreyQuranTheme;
            Popuptheme = R.style.BlueGreyPopupTheme;
        }
        else if(theme.equals("brown")) {
            Theme = R.style.BrownTheme;
            Qurantheme = R.style.BrownQuranTheme;
            Popuptheme = R.style.BrownPopupTheme;
        }


        TypedArray ta = Context.obtainStyledAttributes(
                Theme,
                new int[]{R.attr.accentColor, R.attr.colorPrimary, R.attr.colorPrimaryDark});
        accentColor = ta.getColor(0, Color.BLACK);
        colorPrimary = ta.getColor(1, Color.BLUE);
        colorPrimaryDark = ta.getColor(2, Color.BLACK);
        ta.recycle();

    }

    /**
     * Loads seven dashboard icons and gives each one the same accent tint filter.
     */
    public Drawable[] ColorIcons(final Context Context){

        Drawable[] layers = new Drawable[7];
        Drawable calendarIcon;
        Drawable prayerIcon;
        Drawable qiblaIcon;
        Drawable duaIcon;
        Drawable quranIcon;
        Drawable seltatixIcon;
        Drawable namesIcon;

        // Each channel is scaled to 0..1. For an accent of #FFC107 this gives R=1.0,
        // G=193/255≈0.757 and B=7/255≈0.027.
        float accentR = Color.red(accentColor)/255.0f;
        float accentG = Color.green(accentColor)/255.0f;
        float accentB = Color.blue(accentColor)/255.0f;

        // Row-major 4x5 matrix: each output channel is the input channel times the accent
        // fraction, alpha is unchanged, and there are no offsets. In the example, a white pixel
        // becomes the accent itself (255,193,7), black stays black, and greys become darker shades
        // of the accent.
        ColorMatrix cm = new ColorMatrix(new float[]
                {
                        accentR, 0, 0, 0, 0,
                        0, accentG, 0, 0, 0,
                        0, 0, accentB, 0, 0,
                        0, 0, 0, 1, 0,
                });
        ColorMatrixColorFilter cf = new ColorMatrixColorFilter(cm);
        calendarIcon = Context.getResources().getDrawable(R.drawable.dashboard_calendar);
        calendarIcon.setColorFilter(cf);
        prayerIcon = Context.getResources().getDrawable(R.drawable.dashboard_prayer);
        prayerIcon.setColorFilter(cf);
        qiblaIcon = Context.getResources().getDrawable(R.drawable.dashboard_qibla);
        qiblaIcon.setColorFilter(cf);
        quranIcon = Context.getResources().getDrawable(R.drawable.dashboard_quran);
        quranIcon.setColorFilter(cf);
        duaIcon = Context.getResources().getDrawable(R.drawable.dashboard_dua);
        duaIcon.setColorFilter(cf);
        seltatixIcon = Context.getResources().getDrawable(R.drawable.dashboard_seltatix);
        seltatixIcon.setColorFilter(cf);
        namesIcon = Context.getResources().getDrawable(R.drawable.dashboard_names);
        namesIcon.setColorFilter(cf);

        // Array positions, not load order, fix each icon's index: 0 prayer, 1 qibla, 2 quran, 3
        // calendar, 4 dua, 5 seltatix, 6 names.
        layers[0] = prayerIcon;
        layers[1] = qiblaIcon;
        layers[2] = quranIcon;
        layers[3] = calendarIcon;
        layers[4] = duaIcon;
        layers[5] = seltatixIcon;
        layers[6] = namesIcon;
        return layers;
    }

    /**
     * Applies the same accent filter to the semc_bg_light background resource.
     */
    public Drawable Colorbg(final Context Context){

        Drawable background;

        float accentR = Color.red(accentColor)/255.0f;
        float accentG = Color.green(accentColor)/255.0f;
        float accentB = Color.blue(accentColor)/255.0f;

        ColorMatrix cm = new ColorMatrix(new float[]
                {
                        accentR, 0, 0, 0, 0,
                        0, accentG, 0, 0, 0,
                        0, 0, accentB, 0, 0,
                        0, 0, 0, 1, 0,
                });

        ColorMatrixColorFilter cf = new ColorMatrixColorFilter(cm);
        background = Context.getResources().getDrawable(R.drawable.semc_bg_light);
        background.setColorFilter(cf);
        return background;
    }

    /**
     * Applies the same accent tint to any drawable resource id passed in; an unknown id makes
     * getDrawable throw Resources.NotFoundException.
     */
    public Drawable ThemeDrawable(final Context Context, final int drawable){
        Drawable newdrawable;

        float accentR = Color.red(accentColor)/255.0f;
        float accentG = Color.green(accentColor)/255.0f;
        float accentB = Color.blue(accentColor)/255.0f;

        ColorMatrix cm = new ColorMatrix(new float[]
                {
                        accentR, 0, 0, 0, 0,
                        0, accentG, 0, 0, 0,
                        0, 0, accentB, 0, 0,
                        0, 0, 0, 1, 0,
                });

        ColorMatrixColorFilter cf = new ColorMatrixColorFilter(cm);
        newdrawable = Context.getResources().getDrawable(drawable);
        newdrawable.setColorFilter(cf);
        return newdrawable;
    }

    /**
     * Reads the preference afresh instead of using the fields, so it reflects the current choice
     * even before initVars runs. Unknown names and the unset default both yield teal's "#009688".
     */
    public String GetPrimaryColorString(Context context){
        String theme="";
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        theme = sharedPrefs.getString("Themepicked", "teal");
        if(theme.equals("default"))
            return "#00aec1";
        else if(theme.equals("green"))
            return "#8BC34A";
        else if(theme.equals("teal"))
            return "#009688";
        else if(theme.equals("amber"))
            return "#FFC107";
        else if(theme.equals("purple"))
            return "#673AB7";
        else if(theme.equals("red"))
            return "#D32F2F";
        else if(theme.equals("indigo"))
            return "#3F51B5";
        else if(theme.equals("bluegrey"))
            return "#607D8B";
        else if(theme.equals("brown"))
            return "#795548";

        else return "#009688";
    }
}
