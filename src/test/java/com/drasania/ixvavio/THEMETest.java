/*
 * Checks how THEME turns the "Themepicked" value in the default shared preferences into three
 * style resource ids and a set of colours, and how its drawable helpers tint by the accent colour.
 * Each test writes the preference through pick first and only then builds a THEME or calls
 * initVars, because those read the value at that moment. Style ids are looked up by name at run
 * time through style, so a missing or renamed style resource shows up as 0 in the comparison.
 */
package com.drasania.ixvavio;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.Drawable;
import android.preference.PreferenceManager;

import com.drasania.android.ixvavio.donation.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class THEMETest {
	/**
	 * Shared by every test: pick writes into this application's default preferences, and each
	 * THEME is built from this same context.
	 */
	Context context = RuntimeEnvironment.getApplication();

	void pick(String value) {
		// commit, unlike apply, writes synchronously, so a THEME built on the very next line
		// already sees the new value.
		PreferenceManager.getDefaultSharedPreferences(context).edit().putString("Themepicked", value).commit();
	}

	@Test
	public void eachPickedValueGivesItsStylesAndColours() {
		// values and names are parallel arrays: entry i of values is the stored preference and
		// entry i of names is the prefix of its three styles, so "bluegrey" must give
		// BlueGreyTheme, BlueGreyQuranTheme and BlueGreyPopupTheme.
		String[] values = {"default", "green", "teal", "amber", "purple", "red", "indigo", "bluegrey", "brown"};
		String[] names = {"Default", "Green", "Teal", "Amber", "Purple", "Red", "Indigo", "BlueGrey", "Brown"};
		for (int i = 0; i < values.length; i++) {
			pick(values[i]);
			THEME theme = new THEME(context);
			String name = names[i];
			assertEquals(name, style(name + "Theme"), theme.Theme);
			assertEquals(name, style(name + "QuranTheme"), theme.Qurantheme);
			assertEquals(name, style(name + "PopupTheme"), theme.Popuptheme);
			// The primary colour int must equal the parse of the string GetPrimaryColorString
			// returns, which keeps the two from drifting apart.
			assertEquals(name, Color.parseColor(theme.GetPrimaryColorString(context)), theme.colorPrimary);
			assertNotEquals(name, theme.colorPrimary, theme.colorPrimaryDark);
			assertNotEquals(name, theme.colorPrimary, theme.accentColor);
		}
	}

	@Test
	public void unknownValueLeavesStylesUnsetAndFallsBackToTeal() {
		pick("green");
		THEME theme = new THEME(context);
		pick("no-such-theme");
		// initVars keeps the previous styles; the constructor leaves them at 0.
		theme.initVars(context);
		assertEquals(R.style.GreenTheme, theme.Theme);
		// A new THEME built while the value is unknown gets no style ids at all, yet its primary
		// colour string still falls back to a fixed value.
		THEME fresh = new THEME(context);
		assertEquals(0, fresh.Theme);
		assertEquals(0, fresh.Qurantheme);
		assertEquals(0, fresh.Popuptheme);
		assertEquals("#009688", fresh.GetPrimaryColorString(context));
	}

	@Test
	public void tintHelpersColourByTheAccent() {
		pick("red");
		THEME theme = new THEME(context);
		assertEquals(Color.parseColor("#448AFF"), theme.accentColor);
		Drawable[] icons = theme.ColorIcons(context);
		// ColorIcons must return exactly these seven drawables in this order, each created from
		// its resource and each tinted by the accent.
		int[] order = {R.drawable.dashboard_prayer, R.drawable.dashboard_qibla, R.drawable.dashboard_quran,
				R.drawable.dashboard_calendar, R.drawable.dashboard_dua, R.drawable.dashboard_seltatix,
				R.drawable.dashboard_names};
		assertEquals(order.length, icons.length);
		for (int i = 0; i < order.length; i++) {
			assertEquals(order[i], shadowOf(icons[i]).getCreatedFromResId());
			assertAccentTint(theme.accentColor, icons[i]);
		}
		assertAccentTint(theme.accentColor, theme.Colorbg(context));
		assertAccentTint(theme.accentColor, theme.ThemeDrawable(context, R.drawable.dashboard_qibla));
	}

	/**
	 * In Android's 4x5 ColorMatrix array, indices 0, 6, 12 and 18 are the scale factors for red,
	 * green, blue and alpha. A tint by the accent puts each accent channel over 255 there: a
	 * channel of 255 gives 1.0, a channel of 0 gives 0, and alpha stays at 1.
	 */
	static void assertAccentTint(int accent, Drawable d) {
		ColorMatrix cm = new ColorMatrix();
		((ColorMatrixColorFilter) d.getColorFilter()).getColorMatrix(cm);
		float[] m = cm.getArray();
		assertEquals(Color.red(accent) / 255f, m[0], 1e-6);
		assertEquals(Color.green(accent) / 255f, m[6], 1e-6);
		assertEquals(Color.blue(accent) / 255f, m[12], 1e-6);
		assertEquals(1f, m[18], 1e-6);
	}

	/**
	 * getIdentifier returns 0 when this package has no style of that name.
	 */
	int style(String name) {
		return context.getResources().getIdentifier(name, "style", context.getPackageName());
	}
}
