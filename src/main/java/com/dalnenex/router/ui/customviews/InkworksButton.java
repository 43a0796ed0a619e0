/*
 * A clickable image button with a caption laid over it, built in code from custom XML attributes.
 * init reads the styled attributes, then stacks a full-size image view and a horizontally centred
 * caption inside this RelativeLayout. Only the container takes clicks. The active flag picks which
 * of two drawables is shown and, through setActive, the caption colour.
 */
package com.dalnenex.router.ui.customviews;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalnenex.router.R;

public class InkworksButton extends RelativeLayout {

    private BaseImageView mImageView;
    private TextView mHistoryTextView;

    /**
     * Starts false, then init replaces it with the active attribute.
     */
    private Boolean mActive = false;
    /**
     * Both colours are resolved once in init. setActive uses green for active and grey for
     * inactive.
     */
    private int mGreenColour;
    private int mGreyColour;

    private Drawable mNormalImage, mActiveImage;

    public InkworksButton(Context context) {
        super(context, null);
        init(null, 0);
    }

    public InkworksButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public InkworksButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    /**
     * Reads the InkworksButton attributes, using defStyle as the default style attribute, and
     * builds the child views. Throws NullPointerException when the normalImage attribute is
     * absent.
     */
    @SuppressLint("NewApi")
    private void init(AttributeSet attrs, int defStyle) {
        final TypedArray buttonStyleable = getContext().obtainStyledAttributes(attrs,
                R.styleable.InkworksButton, defStyle, 0);
        mGreenColour = getContext().getResources().getColor(R.color.button_green);
        mGreyColour = getContext().getResources().getColor(R.color.button_grey);

        if (buttonStyleable.getDrawable(R.styleable.InkworksButton_normalImage) == null
                || buttonStyleable.getDrawable(R.styleable.InkworksButton_normalImage) == null) {
            throw new NullPointerException("Images must be specified");
        } else {
            // activeImage may be null here. In that case setActive(true) keeps whatever image is
            // already showing.
            mActiveImage = buttonStyleable.getDrawable(R.styleable.InkworksButton_activeImage);
            mNormalImage = buttonStyleable.getDrawable(R.styleable.InkworksButton_normalImage);
            mActive = buttonStyleable.getBoolean(R.styleable.InkworksButton_active, false);

            // Create the image view, filling the button
            mImageView = new BaseImageView(getContext());
            mImageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            // The first image follows the active attribute, but the caption stays white until the
            // first setActive call sets the green or grey colour.
            mImageView.setImageDrawable(mActive ? mActiveImage : mNormalImage);
            RelativeLayout.LayoutParams imageLayoutParams = new RelativeLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            mImageView.setLayoutParams(imageLayoutParams);
            mImageView.setClickable(false);
            mImageView.setFocusableInTouchMode(false);
            mImageView.setFocusable(false);
            this.addView(mImageView);

            // Now we can init the view and text
            String text = buttonStyleable.getString(R.styleable.InkworksButton_historyText);
            mHistoryTextView = new TextView(getContext());
            LayoutParams textLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            // The margin and text size are raw pixels, not dp. The caption sits 38 px below the
            // top edge at 22 px text, so its apparent size changes with screen density.
            textLayoutParams.setMargins(0, 38, 0, 0);
            textLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            mHistoryTextView.setLayoutParams(textLayoutParams);
            // An absent or empty historyText attribute gives an empty caption.
            mHistoryTextView.setText((text == null || text.isEmpty()) ? "" : text);
            mHistoryTextView.setTextColor(Color.WHITE);
            mHistoryTextView.setClickable(false);
            mHistoryTextView.setFocusable(false);
            mHistoryTextView.setFocusableInTouchMode(false);
            mHistoryTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 22f);
            this.addView(mHistoryTextView);

            setFocusable(false);
            setFocusableInTouchMode(false);
            // The children were made non-clickable and non-focusable above, so touches and clicks
            // land on this container.
            setClickable(true);

            // setEnabled is called only when the attribute is false. Otherwise the view keeps its
            // default enabled state.
            Boolean enable = buttonStyleable.getBoolean(R.styleable.InkworksButton_enabled, true);
            if (!enable) {
                this.setEnabled(false);
            }
        }
        buttonStyleable.recycle();
    }

    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        getPaddingLeft();
        getPaddingTop();
        getPaddingRight();
        getPaddingBottom();
        getWidth();
        getHeight();
    }

    /**
     * Sets the caption colour, and sets the image only when the matching drawable is non-null.
     * BaseImageView clears its image on detach, so calling this again after a reattach puts an
     * image back.
     */
    public void setActive(Boolean active) {
        this.mActive = active;
        if (!this.mActive) {
            this.mHistoryTextView.setTextColor(mGreyColour);
            if (mNormalImage != null) {
                mImageView.setImageDrawable(mNormalImage);
            }
        } else {
            this.mHistoryTextView.setTextColor(mGreenColour);
            if (mActiveImage != null) {
                mImageView.setImageDrawable(mActiveImage);
            }
        }
    }

    /**
     * A null value shows "00". An empty string is shown as given.
     */
    public void setHistoryText(String historyText) {
        if (historyText == null) {
            historyText = "00";
        }
        this.mHistoryTextView.setText(historyText);
    }

    public Boolean getActive() {
        return mActive;
    }

    public Drawable getNormalImage() {
        return mNormalImage;
    }

    public Drawable getActiveImage() {
        return mActiveImage;
    }

    /**
     * Only stores the drawable. The visible image changes at the next setActive call that selects
     * it. The same holds for setActiveImage.
     */
    public void setNormalImage(Drawable normalImage) {
        this.mNormalImage = normalImage;
    }

    public void setActiveImage(Drawable activeImage) {
        this.mActiveImage = activeImage;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Only this container's listener is cleared here. The image view, as a child, clears its
        // own image when the detach reaches it.
        setOnClickListener(null);
    }

}
