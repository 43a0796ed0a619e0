/*
 * A CheckBox that drops its click listener each time it is detached from its window.
 */
package com.dalnenex.router.ui.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;

/**
 * Required for cleaning up listeners
 */
public class BaseCheckBox extends CheckBox {

	public BaseCheckBox(Context context) {
		super(context);
	}

	public BaseCheckBox(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BaseCheckBox(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();

		// Reattaching does not restore the listener, so the owner must set it again once the view
		// is back.
		setOnClickListener(null);
	}
	
}
