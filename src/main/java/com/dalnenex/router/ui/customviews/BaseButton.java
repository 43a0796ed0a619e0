/*
 * A Button that drops its click listener each time it is detached from its window.
 */
package com.dalnenex.router.ui.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * Required for cleaning up listeners
 */
public class BaseButton extends Button {

	public BaseButton(Context context) {
		super(context);
	}

	public BaseButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BaseButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();

		// A view that is attached again has no click listener until its owner sets one again.
		setOnClickListener(null);
	}
	
}
