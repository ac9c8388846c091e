/*
 * Drives DuaActivity from its category grid to one category's dua list, opens a dua in
 * DuaDisplayPopupActivity from the intent that the list click starts, and returns to the grid with
 * Back. The dua list loads in the background, so pick polls the main looper until the list's
 * adapter becomes a DuaPreviewAdapter and then lets the animation run out. The grid and list
 * fields must be set before pick or rowText is used.
 */
package com.drasania.ixvavio.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.drasania.android.ixvavio.donation.R;
import com.drasania.ixvavio.dua.DuaPreviewAdapter;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DuaActivityTest {

	DuaActivity activity;
	GridView grid;
	ListView list;

	/** Taps a grid cell, waits for the background load, then lets the cross-fade run out. */
	void pick(int position) throws InterruptedException {
		// Clearing the adapter is what lets the wait below notice the new one. On a second pick
		// the previous DuaPreviewAdapter would still be set, and the loop would return at once.
		list.setAdapter(null);
		// A freshly built cell view is passed as the clicked view, and the position doubles as the
		// row id.
		grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
		// Ten-second limit: if the load never finishes, the loop simply ends and the count and
		// text checks that follow fail.
		long end = System.currentTimeMillis() + 10000;
		while (!(list.getAdapter() instanceof DuaPreviewAdapter) && System.currentTimeMillis() < end) {
			// Idling delivers the background result on the main thread, and the short sleep gives
			// the worker thread time to run.
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(5);
		}
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	String rowText(int position, int id) {
		View row = list.getAdapter().getView(position, null, list);
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void categoryListsOnlyItsDuasAndADuaOpensInThePopup() throws Exception {
		activity = Robolectric.buildActivity(DuaActivity.class).setup().get();
		grid = activity.findViewById(R.id.dua_listview_category);
		list = activity.findViewById(R.id.dua_listview);
		// There are 26 categories; cell 3 is "Prayer", and cell 25, the last one, is picked
		// further down.
		assertEquals(26, grid.getAdapter().getCount());
		View cell = grid.getAdapter().getView(3, null, grid);
		assertEquals("Prayer", ((TextView) cell.findViewById(R.id.category_name)).getText().toString());

		pick(3);
		assertEquals("Prayer", ((TextView) activity.findViewById(R.id.title_text)).getText().toString());
		assertEquals(View.GONE, grid.getVisibility());
		assertEquals(View.VISIBLE, list.getVisibility());
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("Opening the prayer", rowText(0, R.id.dua_title));
		assertEquals("In bowing (ruku')", rowText(1, R.id.dua_title));
		assertEquals("سُبْحَانَ رَبِّيَ الْعَظِيمِ", rowText(1, R.id.dua_arabic));

		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		Intent popup = shadowOf(activity).getNextStartedActivity();
		assertEquals(DuaDisplayPopupActivity.class.getName(), popup.getComponent().getClassName());
		// Row 1 of the Prayer list carries id 7 and its reference in the extras, and the popup
		// below is built from that same intent.
		assertEquals(7, popup.getIntExtra("id", -1));
		assertEquals("Sahih Muslim 772", popup.getStringExtra("reference"));

		DuaDisplayPopupActivity shown = Robolectric.buildActivity(DuaDisplayPopupActivity.class, popup).setup().get();
		assertEquals("In bowing (ruku')", text(shown, R.id.TitleName));
		assertEquals("سُبْحَانَ رَبِّيَ الْعَظِيمِ", text(shown, R.id.arabic));
		assertEquals("Subhana Rabbiyal-'Adhim.", text(shown, R.id.transliteration));
		assertEquals("Glory be to my Lord, the Most Great.", text(shown, R.id.translation));
		assertEquals("Sahih Muslim 772", text(shown, R.id.reference));

		// Back brings the grid back without leaving; another category replaces the list.
		activity.onBackPressed();
		// The second of idling lets the grid finish coming back into view before its visibility is
		// checked.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(View.VISIBLE, grid.getVisibility());
		assertEquals(View.GONE, list.getVisibility());
		assertTrue(!activity.isFinishing());
		pick(25);
		// Picking 25 right after Back must replace the Prayer rows with that category's two duas.
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("The Talbiyah", rowText(0, R.id.dua_title));
	}

	static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}
}
