// Stands in for com.gc.materialdesign.views.CheckBox of the MaterialDesignLibrary (not served by
// any registry): a check box that toggles on click, reports its state through isCheck(), and
// takes its colour from setBackgroundColor as that library's views do.
package com.gc.materialdesign.views;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;

public class CheckBox extends android.widget.CheckBox {

	public CheckBox(Context context) {
		super(context);
	}

	public CheckBox(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public boolean isCheck() {
		return isChecked();
	}

	/** The colour goes to the box, not behind it. */
	@Override
	public void setBackgroundColor(int color) {
		setButtonTintList(ColorStateList.valueOf(color));
	}
}
