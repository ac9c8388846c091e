package com.drasania.overlay;

import com.drasania.views.OverlayService;

/**
 * Shows the athkar overlay from the moment the service is created until it is stopped.
 */
public class SampleOverlayService extends OverlayService {

	@Override
	public void onCreate() {
		super.onCreate();
		overlayView = new SampleOverlayView(this);
	}
}
