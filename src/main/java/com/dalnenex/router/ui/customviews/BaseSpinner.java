/*
 * An AppCompatSpinner that drops its item-selected listener each time it is detached from its
 * window.
 */
package com.dalnenex.router.ui.customviews;

import android.content.Context;
import android.support.v7.widget.AppCompatSpinner;
import android.util.AttributeSet;

/**
 * Required for cleaning up listeners
 */
public class BaseSpinner extends AppCompatSpinner {

	public BaseSpinner(Context context) {
		super(context);
	}

	public BaseSpinner(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BaseSpinner(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();

		// Reattaching leaves the spinner with no selection listener until the owner sets one
		// again.
		setOnItemSelectedListener(null);
	}
	
}
