package com.drasania.ixvavio.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.MenuItem;

import com.drasania.android.ixvavio.donation.R;
import com.drasania.ixvavio.LOCATION;
import com.drasania.ixvavio.THEME;

/**
 * Base of the app's screens: applies the picked theme before the window is made, resolves the
 * location, and builds the action bar. Subclasses call setContentView themselves.
 */
public abstract class MyActivity extends Activity {

	public THEME THEME;
	public LOCATION location;
	public DrawerLayout mDrawerLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		THEME = new THEME(this);
		// An unknown theme name leaves Theme at 0: keep the manifest's theme then.
		if (THEME.Theme != 0)
			setTheme(THEME.Theme);
		super.onCreate(savedInstanceState);
		location = new LOCATION(this);
	}

	protected abstract int getLayoutResourceId();

	public void BuildActionBar() {
		ActionBar actionBar = getActionBar();
		if (actionBar != null) {
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setHomeButtonEnabled(true);
		}
	}

	public void launchActivity(Class<?> cls) {
		startActivity(new Intent(this, cls));
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			// The dashboard opens its drawer; every other screen goes back.
			if (getLayoutResourceId() == R.layout.activity_main && mDrawerLayout != null) {
				mDrawerLayout.openDrawer(Gravity.START);
			} else {
				finish();
			}
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
