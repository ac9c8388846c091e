// Stands in for OverlayView of the overlay library the app was written against (not served by any
// registry): a view that inflates its layout, calls onInflateView, puts its service in the
// foreground under the given notification id and adds itself to the WindowManager over other
// apps with the gravity getLayoutGravity() gives. Touches reach the onTouchEvent_* hooks.
package com.drasania.views;

import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.RelativeLayout;

public abstract class OverlayView extends RelativeLayout {

	private final WindowManager windowManager;
	private float downX, downY;
	private boolean longPressed;
	private final Runnable longPress = new Runnable() {
		public void run() {
			longPressed = onTouchEvent_LongPress();
		}
	};

	public OverlayView(OverlayService service, int layoutResId, int notificationId) {
		super(service);
		service.moveToForeground(notificationId);

		View inflated = LayoutInflater.from(service).inflate(layoutResId, this, false);
		addView(inflated);
		onInflateView(inflated);

		WindowManager.LayoutParams params = new WindowManager.LayoutParams(
				WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
				Build.VERSION.SDK_INT >= 26 ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
						: WindowManager.LayoutParams.TYPE_PHONE,
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
						| WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
				PixelFormat.TRANSLUCENT);
		params.gravity = getLayoutGravity();
		windowManager = (WindowManager) service.getSystemService(android.content.Context.WINDOW_SERVICE);
		windowManager.addView(this, params);
		refreshViews();
	}

	/** Called once the layout is inflated, before the view is shown. */
	protected abstract void onInflateView(View viewToInflate);

	protected void refreshViews() {
	}

	public int getLayoutGravity() {
		return Gravity.CENTER;
	}

	protected void onTouchEvent_Press(MotionEvent e) {
	}

	protected void onTouchEvent_Move(MotionEvent e) {
	}

	protected void onTouchEvent_Up(MotionEvent e) {
	}

	/** True when handled: the release ending that touch is then not passed on. */
	public boolean onTouchEvent_LongPress() {
		return false;
	}

	/** Every touch on the overlay goes to the hooks first, then on to the views inside it. */
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = event.getRawX();
			downY = event.getRawY();
			longPressed = false;
			postDelayed(longPress, ViewConfiguration.getLongPressTimeout());
			onTouchEvent_Press(event);
			break;
		case MotionEvent.ACTION_MOVE:
			int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
			if (Math.abs(event.getRawX() - downX) > slop || Math.abs(event.getRawY() - downY) > slop)
				removeCallbacks(longPress);
			onTouchEvent_Move(event);
			break;
		case MotionEvent.ACTION_UP:
			removeCallbacks(longPress);
			if (!longPressed)
				onTouchEvent_Up(event);
			break;
		case MotionEvent.ACTION_CANCEL:
			removeCallbacks(longPress);
			break;
		}
		super.dispatchTouchEvent(event);
		return true;
	}

	void removeFromWindow() {
		removeCallbacks(longPress);
		windowManager.removeView(this);
	}
}
