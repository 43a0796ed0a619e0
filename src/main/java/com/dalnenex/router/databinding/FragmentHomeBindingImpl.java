/*
 * Concrete binding for the home screen: it pulls the layout's views into a 17-slot array, wires
 * six click listeners that forward to HomeFragmentContract, and keeps the count, status and
 * button-enabled views in step with observable fields on the bound models. Setters and
 * field-change callbacks only OR bits into mDirtyFlags and request a rebind. executeBindings later
 * takes and clears those flags under the lock, re-reads just the branches whose bits are set,
 * re-registers observers on the ObservableField instances it finds, and then pushes the values to
 * the views. Clicks are dispatched by source id in _internalCallbackOnClick.
 */
package com.dalnenex.router.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;

import com.dalnenex.router.R;
import com.dalnenex.router.generated.callback.OnClickListener;

/**
 * Implementing the Listener interface lets each OnClickListener created with this binding forward
 * its source id back to _internalCallbackOnClick.
 */
public class FragmentHomeBindingImpl extends FragmentHomeBinding implements com.dalnenex.router.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps ids to slots 11 to 16 of the bindings array; the lower slots hold the root and the
        // views the constructor casts from indexes 0 to 10.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.routerTitle, 11);
        sViewsWithIds.put(com.dalnenex.RouterRQ.R.id.getFormsLine, 12);
        sViewsWithIds.put(R.id.inboxArrow, 13);
        sViewsWithIds.put(R.id.outboxArrow, 14);
        sViewsWithIds.put(R.id.sentArrow, 15);
        sViewsWithIds.put(R.id.statusLabel, 16);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    /**
     * These TextViews have no public field: mboundView3, 5 and 7 show the inbox, outbox and sent
     * counts, and mboundView8 shows the status message.
     */
    @NonNull
    private final android.widget.TextView mboundView3;
    @NonNull
    private final android.widget.TextView mboundView5;
    @NonNull
    private final android.widget.TextView mboundView7;
    @NonNull
    private final android.widget.TextView mboundView8;
    // listeners
    @Nullable
    private final android.view.View.OnClickListener mCallback9;
    @Nullable
    private final android.view.View.OnClickListener mCallback8;
    @Nullable
    private final android.view.View.OnClickListener mCallback7;
    @Nullable
    private final android.view.View.OnClickListener mCallback11;
    @Nullable
    private final android.view.View.OnClickListener mCallback6;
    @Nullable
    private final android.view.View.OnClickListener mCallback10;

    public FragmentHomeBindingImpl(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 17 array slots: the root at index 0 plus the sixteen views cast in the private
        // constructor.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 17, sIncludes, sViewsWithIds));
    }
    private FragmentHomeBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Five local fields, matching cases 0 to 4 of onFieldChange and the slots passed to
        // updateRegistration in executeBindings.
        super(bindingComponent, root, 5
            , (com.dalnenex.router.ui.customviews.BaseLinearLayout) bindings[10]
            , (com.dalnenex.router.ui.customviews.BaseLinearLayout) bindings[2]
            , (com.dalnenex.router.ui.customviews.BaseLinearLayout) bindings[4]
            , (com.dalnenex.router.ui.customviews.BaseLinearLayout) bindings[6]
            , (com.dalnenex.router.ui.customviews.BaseLinearLayout) bindings[9]
            , (android.widget.Button) bindings[1]
            , (android.view.View) bindings[12]
            , (android.widget.TextView) bindings[13]
            , (android.widget.TextView) bindings[14]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[15]
            , (android.widget.TextView) bindings[16]
            );
        // Clears the tags that these bound views carried in the inflated layout before the root is
        // tagged with this binding.
        this.buttonAbout.setTag(null);
        this.buttonInbox.setTag(null);
        this.buttonOutbox.setTag(null);
        this.buttonSent.setTag(null);
        this.buttonSettings.setTag(null);
        this.getFormsButton.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView3 = (android.widget.TextView) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView5 = (android.widget.TextView) bindings[5];
        this.mboundView5.setTag(null);
        this.mboundView7 = (android.widget.TextView) bindings[7];
        this.mboundView7.setTag(null);
        this.mboundView8 = (android.widget.TextView) bindings[8];
        this.mboundView8.setTag(null);
        setRootTag(root);
        // listeners
        mCallback9 = new OnClickListener(this, 4);
        // Each listener carries the source id that _internalCallbackOnClick switches on: 1 get
        // forms, 2 inbox, 3 outbox, 4 sent, 5 settings, 6 about; the numbers in the field names
        // differ from these ids, for example mCallback9 carries id 4.
        mCallback8 = new OnClickListener(this, 3);
        mCallback7 = new OnClickListener(this, 2);
        mCallback11 = new OnClickListener(this, 6);
        mCallback6 = new OnClickListener(this, 1);
        mCallback10 = new OnClickListener(this, 5);
        // Runs after the listeners are created, so the first rebind attaches non-null listeners to
        // the buttons.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 9 (0x200) gates attaching the click listeners, and every other mask (0x22d,
                // 0x221, 0x224, 0x228, 0x290, 0x302) includes it as well, so a full invalidation
                // re-evaluates every branch.
                mDirtyFlags = 0x200L;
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
        // The ids match the ones the setters pass to notifyPropertyChanged: 5 countModel, 4
        // contract, 9 getFormsStarted, 3 statusModel; any other id changes nothing and returns
        // false.
        if (5 == variableId) {
            setCountModel((com.dalnenex.router.ui.fragments.home.models.FormsCountModel) variable);
        }
        else if (4 == variableId) {
            setContract((com.dalnenex.router.ui.fragments.home.HomeFragmentContract) variable);
        }
        else if (9 == variableId) {
            setGetFormsStarted((com.dalnenex.router.ui.fragments.home.models.GetFormsProcessStarted) variable);
        }
        else if (3 == variableId) {
            setStatusModel((com.dalnenex.router.ui.fragments.home.models.StatusModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setCountModel(@Nullable com.dalnenex.router.ui.fragments.home.models.FormsCountModel CountModel) {
        // Bit 5 (0x20) is part of all three count masks (0x221, 0x224, 0x228), so a new model
        // makes inbox, sent and outbox all be re-read and re-registered.
        this.mCountModel = CountModel;
        synchronized(this) {
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(5);
        super.requestRebind();
    }
    public void setContract(@Nullable com.dalnenex.router.ui.fragments.home.HomeFragmentContract Contract) {
        // Bit 6 (0x40) is in no executeBindings mask; the contract is read fresh at each click, so
        // a new one takes effect without any view update.
        this.mContract = Contract;
        synchronized(this) {
            mDirtyFlags |= 0x40L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }
    public void setGetFormsStarted(@Nullable com.dalnenex.router.ui.fragments.home.models.GetFormsProcessStarted GetFormsStarted) {
        // Bit 7 (0x80) falls inside mask 0x290, which re-reads isStarted and updates whether the
        // get-forms button is enabled.
        this.mGetFormsStarted = GetFormsStarted;
        synchronized(this) {
            mDirtyFlags |= 0x80L;
        }
        notifyPropertyChanged(9);
        super.requestRebind();
    }
    public void setStatusModel(@Nullable com.dalnenex.router.ui.fragments.home.models.StatusModel StatusModel) {
        // Bit 8 (0x100) falls inside mask 0x302, which re-reads the status message and sets it on
        // mboundView8.
        this.mStatusModel = StatusModel;
        synchronized(this) {
            mDirtyFlags |= 0x100L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot given to updateRegistration: 0 inbox, 1 status message, 2 sent,
        // 3 outbox, 4 isStarted; any other slot returns false and nothing is marked dirty.
        switch (localFieldId) {
            case 0 :
                return onChangeCountModelInbox((android.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 1 :
                return onChangeStatusModelMessage((android.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 2 :
                return onChangeCountModelSent((android.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 3 :
                return onChangeCountModelOutbox((android.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 4 :
                return onChangeGetFormsStartedIsStarted((android.databinding.ObservableField<java.lang.Boolean>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeCountModelInbox(android.databinding.ObservableField<java.lang.String> CountModelInbox, int fieldId) {
        // fieldId 0 is the whole-object notification that an ObservableField sends when its value
        // changes; returning true tells the base class this binding now needs a rebind.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeStatusModelMessage(android.databinding.ObservableField<java.lang.String> StatusModelMessage, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeCountModelSent(android.databinding.ObservableField<java.lang.String> CountModelSent, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeCountModelOutbox(android.databinding.ObservableField<java.lang.String> CountModelOutbox, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeGetFormsStartedIsStarted(android.databinding.ObservableField<java.lang.Boolean> GetFormsStartedIsStarted, int fieldId) {
        // Bit 4 (0x10) is in mask 0x290, so a change to isStarted re-evaluates only the button's
        // enabled state.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Takes and clears the flags under the lock, so a change that arrives during this pass
            // sets fresh bits for the next one.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String countModelInboxJavaLangString = null;
        com.dalnenex.router.ui.fragments.home.models.FormsCountModel countModel = mCountModel;
        com.dalnenex.router.ui.fragments.home.HomeFragmentContract contract = mContract;
        android.databinding.ObservableField<java.lang.String> countModelInbox = null;
        android.databinding.ObservableField<java.lang.String> countModelSent = null;
        android.databinding.ObservableField<java.lang.Boolean> getFormsStartedIsStarted = null;
        java.lang.Boolean getFormsStartedIsStartedGet = null;
        boolean androidDatabindingViewDataBindingSafeUnboxGetFormsStartedIsStartedGet = false;
        com.dalnenex.router.ui.fragments.home.models.GetFormsProcessStarted getFormsStarted = mGetFormsStarted;
        android.databinding.ObservableField<java.lang.String> countModelOutbox = null;
        java.lang.String countModelSentJavaLangString = null;
        java.lang.String countModelOutboxJavaLangString = null;
        android.databinding.ObservableField<java.lang.String> statusModelMessage = null;
        java.lang.String statusModelMessageJavaLangString = null;
        com.dalnenex.router.ui.fragments.home.models.StatusModel statusModel = mStatusModel;

        // Mask 0x22d covers bits 0, 2, 3, 5 and 9, meaning an inbox, sent or outbox field changed,
        // the count model was replaced, or everything was invalidated.
        if ((dirtyFlags & 0x22dL) != 0) {


            // Example: setting the inbox field fires slot 0, which sets 0x1; 0x1 & 0x221 is
            // nonzero, so only this branch and the mboundView3 update run, while sent (0x224) and
            // outbox (0x228) are skipped.
            if ((dirtyFlags & 0x221L) != 0) {

                    if (countModel != null) {
                        // read countModel.inbox
                        countModelInbox = countModel.getInbox();
                    }
                    // Registration runs even when the field is null, so the observer on a
                    // previously watched inbox field is replaced or dropped when the model
                    // changes.
                    updateRegistration(0, countModelInbox);


                    if (countModelInbox != null) {
                        // read countModel.inbox.get()
                        countModelInboxJavaLangString = countModelInbox.get();
                    }
                }
            if ((dirtyFlags & 0x224L) != 0) {

                    if (countModel != null) {
                        // read countModel.sent
                        countModelSent = countModel.getSent();
                    }
                    updateRegistration(2, countModelSent);


                    if (countModelSent != null) {
                        // read countModel.sent.get()
                        countModelSentJavaLangString = countModelSent.get();
                    }
                }
            if ((dirtyFlags & 0x228L) != 0) {

                    if (countModel != null) {
                        // read countModel.outbox
                        countModelOutbox = countModel.getOutbox();
                    }
                    updateRegistration(3, countModelOutbox);


                    if (countModelOutbox != null) {
                        // read countModel.outbox.get()
                        countModelOutboxJavaLangString = countModelOutbox.get();
                    }
                }
        }
        // Mask 0x290 covers bit 4 (the isStarted value), bit 7 (a new holder) and bit 9 (full
        // invalidation).
        if ((dirtyFlags & 0x290L) != 0) {



                if (getFormsStarted != null) {
                    // read getFormsStarted.isStarted()
                    getFormsStartedIsStarted = getFormsStarted.isStarted();
                }
                updateRegistration(4, getFormsStartedIsStarted);


                // A null holder, field or value leaves the Boolean null; safeUnbox turns null into
                // false, and after negation the button ends up enabled.
                if (getFormsStartedIsStarted != null) {
                    // read getFormsStarted.isStarted().get()
                    getFormsStartedIsStartedGet = getFormsStartedIsStarted.get();
                }


            // read !android.databinding.ViewDataBinding.safeUnbox(getFormsStarted.isStarted().get())
            androidDatabindingViewDataBindingSafeUnboxGetFormsStartedIsStartedGet = !android.databinding.ViewDataBinding.safeUnbox(getFormsStartedIsStartedGet);
        }
        // Mask 0x302 covers bit 1 (the message field), bit 8 (a new status model) and bit 9; a
        // missing model leaves the text null.
        if ((dirtyFlags & 0x302L) != 0) {



                if (statusModel != null) {
                    // read statusModel.message
                    statusModelMessage = statusModel.getMessage();
                }
                updateRegistration(1, statusModelMessage);


                if (statusModelMessage != null) {
                    // read statusModel.message.get()
                    statusModelMessageJavaLangString = statusModelMessage.get();
                }
        }
        // batch finished
        if ((dirtyFlags & 0x200L) != 0) {

            // Attached only on full invalidation (bit 9); the listeners are final and call through
            // to the current contract, so they never need re-attaching.
            this.buttonAbout.setOnClickListener(mCallback11);
            this.buttonInbox.setOnClickListener(mCallback7);
            this.buttonOutbox.setOnClickListener(mCallback8);
            this.buttonSent.setOnClickListener(mCallback9);
            this.buttonSettings.setOnClickListener(mCallback10);
            this.getFormsButton.setOnClickListener(mCallback6);
        }
        if ((dirtyFlags & 0x290L) != 0) {

            // The button is disabled while isStarted holds true, which stops a second retrieval
            // from starting while one is running.
            this.getFormsButton.setEnabled(androidDatabindingViewDataBindingSafeUnboxGetFormsStartedIsStartedGet);
        }
        if ((dirtyFlags & 0x221L) != 0) {

            // mboundView3 receives the inbox count string, or null when no count model or no inbox
            // field is present.
            android.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView3, countModelInboxJavaLangString);
        }
        if ((dirtyFlags & 0x228L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView5, countModelOutboxJavaLangString);
        }
        if ((dirtyFlags & 0x224L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView7, countModelSentJavaLangString);
        }
        if ((dirtyFlags & 0x302L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView8, statusModelMessageJavaLangString);
        }
    }
    /**
     * Called by the listeners built in the constructor; while no contract is set, every click is
     * silently dropped. Ids 2 to 4 all call navigateToHistoryFragment and differ only in the
     * HistoryType they pass.
     */
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // contract != null
        boolean contractJavaLangObjectNull = false;
        // contract
        com.dalnenex.router.ui.fragments.home.HomeFragmentContract contract = mContract;
        // contract != null
        contractJavaLangObjectNull = (contract) != (null);




        switch(sourceId) {
            // Source id 4 comes from buttonSent through mCallback9.
            case 4: {
                // contract != null
                if (contractJavaLangObjectNull) {


                    contract.navigateToHistoryFragment(callbackArg_0, com.dalnenex.router.enums.HistoryType.SENT);
                }
                break;
            }
            // Source id 3 comes from buttonOutbox through mCallback8.
            case 3: {
                // contract != null
                if (contractJavaLangObjectNull) {


                    contract.navigateToHistoryFragment(callbackArg_0, com.dalnenex.router.enums.HistoryType.OUTBOX);
                }
                break;
            }
            // Source id 2 comes from buttonInbox through mCallback7.
            case 2: {
                // contract != null
                if (contractJavaLangObjectNull) {


                    contract.navigateToHistoryFragment(callbackArg_0, com.dalnenex.router.enums.HistoryType.INBOX);
                }
                break;
            }
            // Source id 6 comes from buttonAbout through mCallback11.
            case 6: {
                // contract != null
                if (contractJavaLangObjectNull) {


                    contract.showVersionName(callbackArg_0);
                }
                break;
            }
            // Source id 1 comes from getFormsButton through mCallback6; it can only fire while the
            // button is enabled, that is while isStarted is not true.
            case 1: {
                // contract != null
                if (contractJavaLangObjectNull) {


                    contract.onRetrieveFormsClicked(callbackArg_0);
                }
                break;
            }
            // Source id 5 comes from buttonSettings through mCallback10.
            case 5: {
                // contract != null
                if (contractJavaLangObjectNull) {


                    contract.navigateToSettingsFragment(callbackArg_0);
                }
                break;
            }
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): countModel.inbox
        flag 1 (0x2L): statusModel.message
        flag 2 (0x4L): countModel.sent
        flag 3 (0x8L): countModel.outbox
        flag 4 (0x10L): getFormsStarted.isStarted()
        flag 5 (0x20L): countModel
        flag 6 (0x40L): contract
        flag 7 (0x80L): getFormsStarted
        flag 8 (0x100L): statusModel
        flag 9 (0x200L): null
    flag mapping end*/
}
