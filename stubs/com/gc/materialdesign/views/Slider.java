// Stands in for com.gc.materialdesign.views.Slider of the MaterialDesignLibrary (not served by any
// registry): a draggable bar whose value runs 0..max (getValue/setValue/setMax), pressed while the
// user holds it, coloured by setBackgroundColor as that library's views are.
package com.gc.materialdesign.views;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.widget.SeekBar;

public class Slider extends SeekBar {

	public Slider(Context context) {
		super(context);
	}

	public Slider(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public int getValue() {
		return getProgress();
	}

	public void setValue(int value) {
		setProgress(value);
	}

	/** The colour goes to the thumb and the played part of the bar, not behind them. */
	@Override
	public void setBackgroundColor(int color) {
		ColorStateList tint = ColorStateList.valueOf(color);
		setThumbTintList(tint);
		setProgressTintList(tint);
	}
}
