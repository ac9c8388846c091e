package com.drasania.ixvavio.dua;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.drasania.android.ixvavio.donation.R;

import java.util.List;

/** Rows of a category's dua list: the dua's title and its Arabic text in the Naskh font. */
public class DuaPreviewAdapter extends ArrayAdapter<DuaPreview> {

	int layoutResID;
	Typeface naskh;

	public DuaPreviewAdapter(Context context, int layoutResourceID, List<DuaPreview> listItems) {
		super(context, layoutResourceID, listItems);
		this.layoutResID = layoutResourceID;
		naskh = Typeface.createFromAsset(context.getAssets(), "fonts/DroidNaskh-Regular.ttf");
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			view = LayoutInflater.from(getContext()).inflate(layoutResID, parent, false);
			((TextView) view.findViewById(R.id.dua_arabic)).setTypeface(naskh);
		}
		DuaPreview item = getItem(position);
		((TextView) view.findViewById(R.id.dua_title)).setText(item.getTitle());
		// DuaActivity passes the Arabic text as the preview's item name.
		((TextView) view.findViewById(R.id.dua_arabic)).setText(item.getItemName());
		return view;
	}
}
