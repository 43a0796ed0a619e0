/*
 * Concrete row binding for history entries. Each setter stores its variable, ORs in its own dirty
 * bit (0x1 history type, 0x2 callback, 0x4 transaction) and requests a rebind; invalidateAll sets
 * 0x8 for a full pass. executeBindings snapshots and clears the bits under the object lock, then
 * uses masks to update only the affected views. The received-date text comes from the history type
 * and the transaction times, the file name comes from the transaction, and the click listener is
 * attached on full passes only. Clicks go through one listener created in the constructor, which
 * reads the current callback and transaction at click time.
 */
package com.dalnenex.router.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.dalnenex.router.database.beans.PenTransactionBean;
import com.dalnenex.router.enums.HistoryType;
import com.dalnenex.router.ui.fragments.history.list.HistoryItemClickCallback;

public class HistoryItemLayoutBindingImpl extends HistoryItemLayoutBinding implements com.dalnenex.router.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * With no id map, mapBindings locates all three views through their tags.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = null;
    @Nullable
    private final android.view.View.OnClickListener mCallback12;

    public HistoryItemLayoutBindingImpl(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private HistoryItemLayoutBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot order differs from field order: index 2 is the date view and index 1 is the file
        // name view.
        super(bindingComponent, root, 0
            , (com.dalnenex.router.ui.customviews.BaseLinearLayout) bindings[0]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[1]
            );
        this.historyItemLayout.setTag(null);
        this.textDateReceived.setTag(null);
        this.textFileName.setTag(null);
        setRootTag(root);
        // Source id 1 is sent back to _internalCallbackOnClick, which ignores it because the row
        // has one clickable source.
        mCallback12 = new com.dalnenex.router.generated.callback.OnClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Only 0x8 is set, yet it falls inside both the 0xd and 0xc masks, so a full pass
                // refreshes both texts and attaches the listener.
                mDirtyFlags = 0x8L;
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
        // Ids 2, 11 and 10 are the ones each setter passes to notifyPropertyChanged; any other id
        // returns false.
        if (2 == variableId) {
            setHistoryType((com.dalnenex.router.enums.HistoryType) variable);
        }
        else if (11 == variableId) {
            setClickCallback((com.dalnenex.router.ui.fragments.history.list.HistoryItemClickCallback) variable);
        }
        else if (10 == variableId) {
            setTransaction((com.dalnenex.router.database.beans.PenTransactionBean) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setHistoryType(@Nullable HistoryType historyType) {
        this.mHistoryType = historyType;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }
    @Override
    public void setClickCallback(@Nullable HistoryItemClickCallback clickCallback) {
        this.mClickCallback = clickCallback;
        synchronized(this) {
            // No view mask includes 0x2, so a callback change alone updates no view; the click
            // handler picks up the new callback directly.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(11);
        super.requestRebind();
    }
    @Override
    public void setTransaction(@Nullable PenTransactionBean transaction) {
        this.mTransaction = transaction;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(10);
        super.requestRebind();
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
            mDirtyFlags = 0;
        }
        // The locals copy the fields once, so the whole pass uses one set of values even if a
        // setter runs meanwhile.
        com.dalnenex.router.enums.HistoryType historyType = mHistoryType;
        com.dalnenex.router.ui.fragments.history.list.HistoryItemClickCallback clickCallback = mClickCallback;
        java.lang.String transactionPgcFileName = null;
        java.sql.Timestamp transactionSendTime = null;
        java.sql.Timestamp transactionReceivedTime = null;
        java.lang.String dateReceivedText = null;
        com.dalnenex.router.database.beans.PenTransactionBean transaction = mTransaction;

        // 0xd covers history type, transaction and full pass. For example, setHistoryType alone
        // gives 0x1 & 0xd = 0x1, so the date is recomputed but the file name is not.
        if ((dirtyFlags & 0xdL) != 0) {



                // A null transaction leaves the file name and both times null, and the formatter
                // is still called with those nulls.
                if (transaction != null) {
                    if ((dirtyFlags & 0xcL) != 0) {
                        // read transaction.pgcFileName
                        transactionPgcFileName = transaction.getPgcFileName();
                    }
                    // read transaction.sendTime
                    transactionSendTime = transaction.getSendTime();
                    // read transaction.receivedTime
                    transactionReceivedTime = transaction.getReceivedTime();
                }


                // read DateUtils.formatPenTransactionDataFormat(getRoot().getContext(), historyType, transaction.sendTime, transaction.receivedTime)
                dateReceivedText = com.dalnenex.router.utilities.DateUtils.formatPenTransactionDataFormat(getRoot().getContext(), historyType, transactionSendTime, transactionReceivedTime);
        }
        // Only invalidateAll sets 0x8, so the listener is attached on full passes and never
        // replaced by a setter.
        if ((dirtyFlags & 0x8L) != 0) {

            this.historyItemLayout.setOnClickListener(mCallback12);
        }
        if ((dirtyFlags & 0xdL) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.textDateReceived, dateReceivedText);
        }
        // 0xc covers transaction and full pass: setTransaction gives 0x4 & 0xc = 0x4 and refreshes
        // the name, while 0x1 & 0xc = 0 skips it.
        if ((dirtyFlags & 0xcL) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.textFileName, transactionPgcFileName);
        }
    }
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // clickCallback != null
        boolean clickCallbackJavaLangObjectNull = false;
        // transaction
        com.dalnenex.router.database.beans.PenTransactionBean transaction = mTransaction;
        // clickCallback
        com.dalnenex.router.ui.fragments.history.list.HistoryItemClickCallback clickCallback = mClickCallback;



        // With no callback set, a click is ignored; otherwise the transaction current at click
        // time is passed, and it may be null.
        clickCallbackJavaLangObjectNull = (clickCallback) != (null);
        if (clickCallbackJavaLangObjectNull) {



            clickCallback.onHistoryItemClick(transaction);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): historyType
        flag 1 (0x2L): clickCallback
        flag 2 (0x4L): transaction
        flag 3 (0x8L): null
    flag mapping end*/
}
