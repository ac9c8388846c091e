package com.drasania.ixvavio.main;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Animates a view's height over the given milliseconds. Type 1 shrinks the view from its current
 * height to nothing and then hides it (GONE); type 0 shows it and grows it from nothing to the
 * height given by setHeight (pixels).
 */
public class AnimatingSeltatixLayout extends Animation {

	public static final int EXPAND = 0;
	public static final int COLLAPSE = 1;

	private final View mView;
	private final int mType;
	private int mHeight;

	public AnimatingSeltatixLayout(View view, int duration, int type) {
		mView = view;
		mType = type;
		setDuration(duration);
		mHeight = view.getHeight();
		if (type == EXPAND) {
			// A GONE view is never drawn, so it would never run the animation: show it at no height.
			view.getLayoutParams().height = 0;
			view.setVisibility(View.VISIBLE);
			view.requestLayout();
		}
	}

	/** Reads the view's current height; a collapse starts from it. */
	public int getHeight() {
		mHeight = mView.getHeight();
		return mHeight;
	}

	/** The height an expansion ends at, in pixels. */
	public void setHeight(int height) {
		mHeight = height;
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		ViewGroup.LayoutParams params = mView.getLayoutParams();
		if (mType == EXPAND) {
			params.height = interpolatedTime >= 1.0f ? mHeight : (int) (mHeight * interpolatedTime);
		} else if (interpolatedTime >= 1.0f) {
			mView.setVisibility(View.GONE);
			params.height = mHeight;
		} else {
			params.height = mHeight - (int) (mHeight * interpolatedTime);
		}
		mView.requestLayout();
	}

	@Override
	public boolean willChangeBounds() {
		return true;
	}
}
