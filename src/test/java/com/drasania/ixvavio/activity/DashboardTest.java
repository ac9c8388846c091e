/*
 * Starts the app the way the launcher does, then checks that MainActivity opens with its drawer
 * shown and takes the picked theme. It also checks that each drawer row starts its screen, with
 * the last row starting a service. Finally it closes the drawer and reopens it with the home item,
 * stepping the slide by hand through settle.
 */
package com.drasania.ixvavio.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.Gravity;
import android.widget.ListView;

import com.drasania.android.ixvavio.donation.R;
import com.drasania.overlay.SampleOverlayService;
import com.galtetro.CompassActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class DashboardTest {

	@Test
	public void launcherOpensDashboardWhoseEntriesStartTheirScreens() {
		android.content.Context app = RuntimeEnvironment.getApplication();
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(app.getPackageName());
		// Resolving the launcher intent proves the manifest makes MainActivity the entry point,
		// and the resolved name is reused below to build the exact launch intent.
		ResolveInfo info = app.getPackageManager().resolveActivity(launch, 0);
		assertEquals(MainActivity.class.getName(), info.activityInfo.name);

		// Written before the activity is built, because the theme is applied while the activity is
		// being created.
		android.preference.PreferenceManager.getDefaultSharedPreferences(app).edit()
				.putString("Themepicked", "red").commit();
		MainActivity activity = Robolectric.buildActivity(MainActivity.class,
				launch.setClassName(app, info.activityInfo.name)).setup().get();
		assertTrue(activity.mDrawerLayout.isDrawerOpen(Gravity.START));
		// The picked theme is the window's theme.
		android.content.res.TypedArray ta = activity.getTheme().obtainStyledAttributes(new int[]{R.attr.colorPrimary});
		assertEquals(0xFFD32F2F, ta.getColor(0, 0));

		ListView list = (ListView) activity.findViewById(R.id.left_drawer);
		Class<?>[] screens = {com.seltatix.org.MainActivity.class, CompassActivity.class,
				DuaActivity.class, SeltatixActivity.class};
		// One row per screen plus one more for the service, so rows 0 to 3 start activities and
		// row 4 starts the service.
		assertEquals(screens.length + 1, list.getAdapter().getCount());
		ShadowActivity shadow = shadowOf(activity);
		for (int i = 0; i < screens.length; i++) {
			// Each click records one started intent, and getNextStartedActivity hands them back in
			// order, so the loop matches row i to screens[i].
			list.performItemClick(null, i, i);
			assertEquals(screens[i].getName(),
					shadow.getNextStartedActivity().getComponent().getClassName());
		}
		list.performItemClick(null, screens.length, screens.length);
		assertEquals(SampleOverlayService.class.getName(),
				shadow.getNextStartedService().getComponent().getClassName());

		// The home button opens the drawer again once it is closed.
		activity.mDrawerLayout.closeDrawers();
		settle(activity);
		assertFalse(activity.mDrawerLayout.isDrawerOpen(Gravity.START));
		activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
		settle(activity);
		assertTrue(activity.mDrawerLayout.isDrawerOpen(Gravity.START));
		assertFalse(activity.isFinishing());
	}

	/** Runs the drawer's slide to its end (nothing draws the window here). */
	private static void settle(MainActivity activity) {
		// Moving the clock on by a second lets the drawer's scroller reach its end. computeScroll
		// then applies the final position, since no drawing pass calls it here, and the last idle
		// runs whatever that step posted.
		ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
		activity.mDrawerLayout.computeScroll();
		ShadowLooper.idleMainLooper();
	}
}
