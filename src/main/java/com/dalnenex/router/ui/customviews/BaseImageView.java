/*
 * An ImageView that empties itself each time it is detached from its window, so it no longer holds
 * the drawable or bitmap it showed.
 */
package com.dalnenex.router.ui.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Releases its image when detached
 */
public class BaseImageView extends ImageView {

	public BaseImageView(Context context) {
		super(context);
	}

	public BaseImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BaseImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();

		// After a reattach the view shows nothing until a new image is set.
		setImageDrawable(null);
		setImageBitmap(null);
	}
	
}
