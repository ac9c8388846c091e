/*
 * Stand-in for widget.gallery.EcoGalleryAdapterView of the EcoGallery library (a horizontal
 * gallery kept outside the platform). Here it is the type EcoGallery passes to the app's
 * listeners, with the two listener interfaces the app implements.
 */
package widget.gallery;

import android.view.View;
import android.widget.Adapter;

public interface EcoGalleryAdapterView<T extends Adapter> {

	interface OnItemClickListener {
		void onItemClick(EcoGalleryAdapterView<?> parent, View view, int position, long id);
	}

	interface OnItemSelectedListener {
		void onItemSelected(EcoGalleryAdapterView<?> parent, View view, int position, long id);

		void onNothingSelected(EcoGalleryAdapterView<?> parent);
	}
}
