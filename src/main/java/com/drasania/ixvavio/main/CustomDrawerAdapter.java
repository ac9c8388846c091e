/*
 * Binds DrawerItem entries to dashboard rows. Each row is reused or inflated from the
 * constructor's layout. It then gets the item's name and an icon drawable made by
 * THEME.ThemeDrawable from the item's image resource.
 */
package com.drasania.ixvavio.main;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.drasania.android.ixvavio.donation.R;
import com.drasania.ixvavio.THEME;

import java.util.List;

/**
 * Rows of the dashboard list: each entry's icon, tinted by the theme's accent, and its name.
 */
public class CustomDrawerAdapter extends ArrayAdapter<DrawerItem> {

	Context context;
	int layoutResID;
	THEME theme;

	public CustomDrawerAdapter(Context context, int layoutResourceID, List<DrawerItem> listItems) {
		super(context, layoutResourceID, listItems);
		this.context = context;
		this.layoutResID = layoutResourceID;
		// One THEME is built per adapter and shared by every row, so getView does not create one
		// on each call.
		this.theme = new THEME(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null)
			view = LayoutInflater.from(context).inflate(layoutResID, parent, false);
		// Rows are recycled, so the text and icon are set on every call, not only when a view is
		// newly inflated.
		DrawerItem item = getItem(position);
		((TextView) view.findViewById(R.id.drawer_itemName)).setText(item.getItemName());
		((ImageView) view.findViewById(R.id.drawer_icon))
				.setImageDrawable(theme.ThemeDrawable(context, item.getImgResID()));
		return view;
	}
}
