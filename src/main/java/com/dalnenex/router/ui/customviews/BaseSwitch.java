/*
 * A Switch that drops its checked-change listener each time it is detached from its window.
 */
package com.dalnenex.router.ui.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Switch;

/**
 * Required for cleaning up listeners
 */
public class BaseSwitch extends Switch {

	public BaseSwitch(Context context) {
		super(context);
	}

	public BaseSwitch(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BaseSwitch(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();

		// Toggling the switch after a reattach notifies no one until a listener is set again.
		setOnCheckedChangeListener(null);
	}
	
}
