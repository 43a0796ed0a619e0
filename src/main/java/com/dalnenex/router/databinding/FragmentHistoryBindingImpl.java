/*
 * Concrete binding for the history layout: it gathers the layout's views into an indexed array,
 * casts them into the parent's fields, and runs a rebind cycle that has no expressions to
 * evaluate. sViewsWithIds assigns view ids to array slots 1 to 6, and slot 0 holds the root
 * LinearLayout. A single dirty bit records that a rebind is pending, and executeBindings only
 * clears it.
 */
package com.dalnenex.router.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;

import com.dalnenex.RouterRQ.R;

public class FragmentHistoryBindingImpl extends FragmentHistoryBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Each id-to-index entry must agree with the casts in the private constructor; for example
        // titleHistory goes into slot 2, which is passed as the last super argument.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.buttonBackHistory, 1);
        sViewsWithIds.put(R.id.titleHistory, 2);
        sViewsWithIds.put(R.id.buttonVerifyAll, 3);
        sViewsWithIds.put(com.dalnenex.router.R.id.textFileName, 4);
        sViewsWithIds.put(R.id.textDateReceived, 5);
        sViewsWithIds.put(R.id.historylist, 6);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public FragmentHistoryBindingImpl(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The array size 7 covers the root at index 0 plus the six id-mapped views at indexes 1 to
        // 6.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private FragmentHistoryBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Passes zero local fields, so no observable object is ever registered and onFieldChange
        // is never given a slot to handle.
        super(bindingComponent, root, 0
            , (com.dalnenex.router.ui.customviews.BaseTextView) bindings[1]
            , (com.dalnenex.router.ui.customviews.BaseTextView) bindings[3]
            , (android.support.v7.widget.RecyclerView) bindings[6]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[2]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // Clears whatever tag the root view carried, so that setRootTag can then store this
        // binding on it.
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0 is the only flag this binding uses; any nonzero value makes
                // hasPendingBindings report true until executeBindings runs.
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
            // Reports success for every variable id, although nothing is stored, because the
            // layout declares no variables.
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // Takes and clears the flags under the lock, so a change that arrives mid-pass is kept
            // for the next pass; there are no views to update afterwards.
            mDirtyFlags = 0;
        }
        // batch finished
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
}
