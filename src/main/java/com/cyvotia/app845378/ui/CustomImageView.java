/*
 * Adds an optional listener that onLayout calls with the new bounds after the ImageView's own
 * layout.
 */
package com.cyvotia.app845378.ui;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView that tells a listener its bounds after each layout.
 */
public class CustomImageView extends ImageView {

	public interface OnLayoutListener {
		void onLayout(Rect bounds);
	}

	private OnLayoutListener onLayoutListener;

	public CustomImageView(Context context) {
		super(context);
	}

	public CustomImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnLayoutListener(OnLayoutListener listener) {
		this.onLayoutListener = listener;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (onLayoutListener != null) {
			// The coordinates are relative to the parent. The listener runs on every layout pass,
			// even when changed is false, and gets a new Rect each time.
			onLayoutListener.onLayout(new Rect(left, top, right, bottom));
		}
	}
}
