/*
 * Binds Dates entries to date-strip items, reusing recycled views or inflating the given layout.
 * It sets each item's short weekday name and its day of the month.
 */
package com.seltatix.org;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.drasania.android.ixvavio.donation.R;

import java.util.List;

/**
 * Adapter of the date strip: each item shows the weekday's short name over the day of the month.
 */
public class DatesGalleryAdapter extends ArrayAdapter<Dates> {
	/**
	 * Indexed by dayOfWeek - 1: Sunday (1) gives index 0, "Sun", and Saturday (7) gives index 6,
	 * "Sat". A value outside 1 to 7 throws ArrayIndexOutOfBoundsException.
	 */
	private static final String[] WEEKDAYS = {"Sun", "Mon", "Tue", "Wed", "Thu", "Fri", "Sat"};
	private final int layout;

	public DatesGalleryAdapter(Context context, int layout, List<Dates> dates) {
		super(context, layout, dates);
		this.layout = layout;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			view = LayoutInflater.from(getContext()).inflate(layout, parent, false);
		}
		// String.valueOf is needed below, because an int passed to setText is read as a string
		// resource id, not as text.
		Dates item = getItem(position);
		((TextView) view.findViewById(R.id.dayName)).setText(WEEKDAYS[item.dayOfWeek - 1]);
		((TextView) view.findViewById(R.id.dayNumber)).setText(String.valueOf(item.date));
		return view;
	}
}
