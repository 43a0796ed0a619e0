/*
 * Shows image thumbnails, each with a checkbox, and copies each checkbox's state into the matching
 * ImageItem, with an optional cap on how many can be selected. When built with an ImageItem list,
 * getView inflates the attachphoto layout, scales the thumbnail, tags the checkbox with its
 * position and registers this adapter as its click listener. onClick reads that tag back and asks
 * isAllowedToSelect before storing the new state. When built with a string array, every row is a
 * plain TextView showing the first string.
 */
package com.dalnenex.router.ui.fragments.attach.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.dalnenex.router.R;
import com.dalnenex.router.ui.customviews.BaseCheckBox;
import com.dalnenex.router.ui.customviews.BaseImageView;
import com.dalnenex.router.utilities.BaseLogger;

import java.util.ArrayList;
import java.util.List;

public class ItemsAdapter extends ArrayAdapter implements View.OnClickListener {
    private List<ImageItem> items;
    private Context apUI;
    private String[] strArray;
    private static final String TAG = ItemsAdapter.class.getSimpleName();
    /**
     * Zero or less means no cap; the string-array constructor leaves it at -1.
     */
    private int maxPhotosAllowed = -1;

    public ItemsAdapter(Context apUI, int resource, List<ImageItem> items, int maxPhotosAllowed) {
        super(apUI, resource, items);
        this.apUI = apUI;
        this.items = items;
        this.maxPhotosAllowed = maxPhotosAllowed;
    }

    public ItemsAdapter(Context apUI, int resource, String[] items) {
        super(apUI, resource, items);
        this.apUI = apUI;
        strArray = items;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A null items list marks the string-array mode.
        if (items == null) {
            TextView tv = new TextView(apUI);
            String str = this.strArray[0];
            tv.setText(str);
            return tv;

        }
        View v = convertView;
        if (v == null) {
            LayoutInflater vi;
            vi = (LayoutInflater) apUI.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = vi.inflate(R.layout.attachphoto, null);
            ArrayList<View> touchables = new ArrayList<>();
            v.addTouchables(touchables);
        }
        ImageItem item = items.get(position);

        BaseCheckBox ckbx =(BaseCheckBox) v.findViewById(R.id.apCheckBox);
        ckbx.setOnClickListener(this);
        // The position is stored as a string because onClick reads it back with Integer.parseInt.
        ckbx.setTag(position + "");


        if (item != null) {
            BaseImageView iv = (BaseImageView) v.findViewById(R.id.apImageView);
            if(iv != null) {
                iv.setImageDrawable(resizeImage(item.getThumbnail(apUI)));
            }
        }
        BaseLogger.INSTANCE.logDebugMessage(TAG, "  CHECK BOX IS: " + ckbx + "   Check Box selected Value: " + ckbx.isChecked() + "  Selection: " + item.isSelected());

        if(ckbx != null) {
            ckbx.setText("");
            // Views are reused through convertView, so the state must be set from the item each
            // time, or a row would keep the tick of an earlier position.
            ckbx.setChecked(item.isSelected());
        }

        return v;
    }

    /**
     * Expects a BitmapDrawable, since any other Drawable fails the cast; scales to a fixed 150 by
     * 150 with filtering, without keeping the aspect ratio.
     */
    Drawable resizeImage(Drawable image){

        Bitmap d=((BitmapDrawable)image).getBitmap();

        BitmapDrawable bitmapdraw=new BitmapDrawable(getContext().getResources(), Bitmap.createScaledBitmap(d, 150, 150, true));

        return bitmapdraw;
    }


    @Override
    public void onClick(View v) {
        CheckBox ckbx = (CheckBox) v.findViewById(R.id.apCheckBox);

        if (isAllowedToSelect(ckbx)) {
            int
                    position = Integer
                    .parseInt((String) v.getTag());
            BaseLogger.INSTANCE.logDebugMessage(TAG, "CLicked ..." + ckbx.isChecked());
            ImageItem item = items.get(position);
            // Storing the state on the item keeps it across view reuse and feeds the count in
            // isAllowedToSelect.
            item.setSelected(ckbx.isChecked());
        } else {
            // A refused tick is undone at once so the box matches the unchanged item.
            ckbx.setChecked(false);
        }
    }

    /**
     * Unticking is always allowed. When ticking, the clicked item is not yet marked selected, so
     * count holds the earlier picks only: with a cap of 3 and 3 already picked, 3 + 1 = 4 > 3
     * gives false.
     */
    boolean isAllowedToSelect(CheckBox ckbx) {
        BaseLogger.INSTANCE.logDebugMessage(TAG, " MAX ALLOWED: " + maxPhotosAllowed);

        if (maxPhotosAllowed <= 0)
            return true;
        boolean isSelected = false;
        int count = 0;

        if (ckbx.isChecked()) {
            for (ImageItem item : items) {
                if (item.isSelected())
                    count++;
            }
            if ((count + 1) > maxPhotosAllowed) {
                BaseLogger.INSTANCE.logDebugMessage(TAG, " No more allowed to select...");
                return false;
            }
            else
                isSelected = true;

        }
        else
            isSelected = true;

        return isSelected;
    }
}
