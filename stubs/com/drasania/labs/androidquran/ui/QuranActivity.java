// Stands in for the Quran reader (com.drasania.labs.androidquran), which this project does not
// hold: a plain screen that says where the reader would open, and whether the daily reminder
// opened it.
package com.drasania.labs.androidquran.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

public class QuranActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView text = new TextView(this);
		text.setGravity(Gravity.CENTER);
		text.setTextSize(20);
		String message = "Quran";
		if (getIntent().getBooleanExtra("qurannotification", false)) {
			message += "\nOpened from the daily reading reminder";
		}
		text.setText(message);
		setContentView(text);
	}
}
