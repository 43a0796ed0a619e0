/*
 * An EditText that drops its editor-action listener, which handles keyboard action keys such as
 * Done, each time it is detached from its window.
 */
package com.dalnenex.router.ui.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * Required for cleaning up listeners
 */
public class BaseEditText extends EditText {

	public BaseEditText(Context context) {
		super(context);
	}

	public BaseEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BaseEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();

		// It must be set again if the view is reattached.
		setOnEditorActionListener(null);
	}
	
}
