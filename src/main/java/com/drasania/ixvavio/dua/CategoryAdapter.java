/*
 * Binds Category items to grid cells. getView reuses a recycled cell when the grid offers one,
 * otherwise it inflates the constructor's layout. It then sets the icon and name of the item at
 * that position.
 */
package com.drasania.ixvavio.dua;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.drasania.android.ixvavio.donation.R;

import java.util.List;

/** Fills the category grid: each cell shows the category's icon and name. */
public class CategoryAdapter extends ArrayAdapter<Category> {

	int layoutResID;

	public CategoryAdapter(Context context, int layoutResourceID, List<Category> listItems) {
		super(context, layoutResourceID, listItems);
		this.layoutResID = layoutResourceID;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		// A reused cell keeps its old content, so both views are always rebound below, whichever
		// path supplied the cell.
		if (view == null) {
			view = LayoutInflater.from(getContext()).inflate(layoutResID, parent, false);
		}
		Category item = getItem(position);
		((ImageView) view.findViewById(R.id.category_icon)).setImageResource(item.getImgResID());
		((TextView) view.findViewById(R.id.category_name)).setText(item.getItemName());
		return view;
	}
}
