/*
 * Concrete binding for the camera layout, which has no variables and no observed fields. The
 * static table gives each child view id a slot in the array that mapBindings fills from the root.
 * The private constructor hands slots 1 to 5 to the parent's fields and keeps slot 0, the root
 * RelativeLayout. Because nothing is bound to data, the dirty-flag cycle of invalidateAll,
 * hasPendingBindings and executeBindings only raises and clears one bit.
 */
package com.dalnenex.router.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.dalnenex.RouterRQ.R;

public class ActivityCameraBindingImpl extends ActivityCameraBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slot numbers must match the casts in the private constructor: slot 2 becomes
        // cameraToolbar, slot 1 cameraViewHolder, 3 and 4 the two buttons, and 5 previewImage.
        // Slot 0 is left for the root.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.cameraViewHolder, 1);
        sViewsWithIds.put(com.dalnenex.router.R.id.cameraToolbar, 2);
        sViewsWithIds.put(R.id.ibBackButton, 3);
        sViewsWithIds.put(R.id.ibTakePhoto, 4);
        sViewsWithIds.put(R.id.previewImage, 5);
    }
    // views
    @NonNull
    private final android.widget.RelativeLayout mboundView0;

    public ActivityCameraBindingImpl(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Six slots are needed: the root at 0 plus the five ids listed in the static block.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private ActivityCameraBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.RelativeLayout) bindings[2]
            , (android.widget.FrameLayout) bindings[1]
            , (com.dalnenex.router.ui.customviews.InkworksButton) bindings[3]
            , (com.dalnenex.router.ui.customviews.InkworksButton) bindings[4]
            , (com.dalnenex.router.ui.customviews.BaseImageView) bindings[5]
            );
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        // Clears the tag the layout placed on the root for mapping, so the view's tag is free
        // after construction.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Raises the only flag and asks for a first rebind.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigning instead of OR-ing replaces the all-ones start value with 0x1L, the
                // single flag this layout has.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Takes the flags and resets them under the lock, so hasPendingBindings reports false
            // afterwards; no view reads a value in this pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
}
