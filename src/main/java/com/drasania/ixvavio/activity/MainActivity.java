/*
 * Builds the dashboard screen. It loads the layout, paints the themed background and fills the
 * drawer with five entries. A click on an entry goes through selectItem, which opens one of four
 * screens or starts the overlay service. The inherited mDrawerLayout field and the layout id from
 * getLayoutResourceId let MyActivity's home-button handler recognise this screen and reopen its
 * drawer.
 */
package com.drasania.ixvavio.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.drasania.android.ixvavio.donation.R;
import com.drasania.ixvavio.main.CustomDrawerAdapter;
import com.drasania.ixvavio.main.DrawerItem;
import com.drasania.overlay.SampleOverlayService;
import com.galtetro.CompassActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The dashboard (launcher and widget tap target): a drawer listing the app's screens, open when
 * the dashboard opens; the home button opens it again.
 */
public class MainActivity extends MyActivity {

	ListView mDrawerList;
	CustomDrawerAdapter adapter;
	List<DrawerItem> dataList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// super.onCreate must run first: it applies the picked theme before the window is made,
		// and it creates THEME, which the background line below reads.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		BuildActionBar();

		// Storing the drawer in the inherited field is what lets MyActivity reopen it on home. If
		// the field were left null, that handler would finish the activity instead.
		mDrawerLayout = (android.support.v4.widget.DrawerLayout) findViewById(R.id.drawer_layout);
		mDrawerList = (ListView) findViewById(R.id.left_drawer);
		((ImageView) findViewById(R.id.dashboard_bg)).setImageDrawable(THEME.Colorbg(this));

		// Positions match selectItem.
		dataList = new ArrayList<DrawerItem>();
		dataList.add(new DrawerItem(getString(R.string.drawer_prayer), R.drawable.dashboard_prayer));
		dataList.add(new DrawerItem(getString(R.string.drawer_qibla), R.drawable.dashboard_qibla));
		dataList.add(new DrawerItem(getString(R.string.drawer_duas), R.drawable.dashboard_dua));
		dataList.add(new DrawerItem(getString(R.string.drawer_masjids), R.drawable.dashboard_seltatix));
		dataList.add(new DrawerItem(getString(R.string.drawer_athkar), R.drawable.dashboard_names));

		adapter = new CustomDrawerAdapter(this, R.layout.dashboard_drawer_item, dataList);
		mDrawerList.setAdapter(adapter);
		mDrawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				selectItem(position);
			}
		});

		mDrawerLayout.openDrawer(Gravity.START);
	}

	/**
	 * Positions 0 to 3 start activities through launchActivity. Position 4 starts the overlay
	 * service rather than an activity. Any other position does nothing.
	 */
	void selectItem(int position) {
		switch (position) {
			case 0:
				launchActivity(com.seltatix.org.MainActivity.class);
				break;
			case 1:
				launchActivity(CompassActivity.class);
				break;
			case 2:
				launchActivity(DuaActivity.class);
				break;
			case 3:
				launchActivity(SeltatixActivity.class);
				break;
			case 4:
				startService(new Intent(this, SampleOverlayService.class));
				break;
		}
	}

	/**
	 * MyActivity compares this id with activity_main to decide that the home button opens the
	 * drawer here rather than closing the screen.
	 */
	@Override
	protected int getLayoutResourceId() {
		return R.layout.activity_main;
	}
}
