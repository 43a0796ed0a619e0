/*
 * Builds the form-details binding from a view tree. A static table maps twenty-one view ids to
 * slots 1 to 21, mapBindings fills a 22-slot array with the root LinearLayout in slot 0, and the
 * constructor hands each slot to the matching field. There are no variables or observed fields, so
 * setters, field changes and bind passes have nothing to update. The dirty flag only records
 * whether invalidateAll has run since the last pass.
 */
package com.dalnenex.router.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import com.dalnenex.RouterRQ.R;

public class FragmentFormDetailsBindingImpl extends FragmentFormDetailsBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Each put pairs a view id with its slot in the mapBindings array. The constructor reads
        // the same index, for example formDetailsBack from slot 1, so a slot changed here must
        // also change there or the wrong view is cast.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.formDetailsBack, 1);
        sViewsWithIds.put(R.id.formIdValue, 2);
        sViewsWithIds.put(R.id.fileNameValue, 3);
        sViewsWithIds.put(R.id.lineNotary, 4);
        sViewsWithIds.put(R.id.buttonNotary, 5);
        sViewsWithIds.put(R.id.notaryText, 6);
        sViewsWithIds.put(com.dalnenex.router.R.id.linkNotary, 7);
        sViewsWithIds.put(R.id.statusValue, 8);
        sViewsWithIds.put(R.id.receivedDateValue, 9);
        sViewsWithIds.put(R.id.sentDateValue, 10);
        sViewsWithIds.put(R.id.buttonAttach, 11);
        sViewsWithIds.put(R.id.attachCountValue, 12);
        sViewsWithIds.put(com.dalnenex.router.R.id.linkAttach, 13);
        sViewsWithIds.put(com.dalnenex.router.R.id.lineAttach, 14);
        sViewsWithIds.put(com.dalnenex.router.R.id.buttonVerify, 15);
        sViewsWithIds.put(com.dalnenex.router.R.id.VerifyText, 16);
        sViewsWithIds.put(com.dalnenex.router.R.id.lineVerify, 17);
        sViewsWithIds.put(com.dalnenex.router.R.id.titleGps, 18);
        sViewsWithIds.put(com.dalnenex.router.R.id.valueGps, 19);
        sViewsWithIds.put(com.dalnenex.router.R.id.lineGps, 20);
        sViewsWithIds.put(R.id.buttonDiscard, 21);
    }
    // views
    @NonNull
    private final LinearLayout mboundView0;

    public FragmentFormDetailsBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 22 is one more than the highest slot, 21, because slot 0 holds the root.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 22, sIncludes, sViewsWithIds));
    }
    private FragmentFormDetailsBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 reserves no observable slots. Each argument takes its slot from the table, for
        // example VerifyText from slot 16. The root in slot 0 is kept in mboundView0 rather than
        // passed up.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[16]
            , (android.widget.TextView) bindings[12]
            , (com.dalnenex.router.ui.customviews.BaseRelativeLayout) bindings[11]
            , (com.dalnenex.router.ui.customviews.BaseTextView) bindings[21]
            , (com.dalnenex.router.ui.customviews.BaseRelativeLayout) bindings[5]
            , (com.dalnenex.router.ui.customviews.BaseRelativeLayout) bindings[15]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[2]
            , (android.view.View) bindings[14]
            , (android.view.View) bindings[20]
            , (android.view.View) bindings[4]
            , (android.view.View) bindings[17]
            , (android.widget.LinearLayout) bindings[13]
            , (android.widget.LinearLayout) bindings[7]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[18]
            , (android.widget.TextView) bindings[19]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // The root's tag is cleared once it is held, and setRootTag then ties this binding to the
        // root view.
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x1 is the only bit used here; it makes hasPendingBindings report true until the
                // next executeBindings clears it.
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
            // Nothing is stored, and true is returned for every variableId.
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observables are ever registered, so every change notice is declined and no rebind is
        // queued.
        return false;
    }
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The pass only takes the flags and zeroes them. No view is written, so the widgets show
        // whatever the layout or other code gives them.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
