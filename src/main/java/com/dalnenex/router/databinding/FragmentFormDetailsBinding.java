/*
 * Declares the binding for the form-details layout. It holds twenty-one widgets by id (value
 * texts, button containers, separator lines and link containers) and offers static factories that
 * inflate that layout or bind an existing tree. It declares no variables, so it only gives typed
 * access to views and sets none of their content. Each overload without a component uses
 * DataBindingUtil's default component.
 */
package com.dalnenex.router.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalnenex.router.R;
import com.dalnenex.router.ui.customviews.BaseRelativeLayout;
import com.dalnenex.router.ui.customviews.BaseTextView;

public abstract class FragmentFormDetailsBinding extends ViewDataBinding {
    @NonNull
    public final TextView VerifyText;
    @NonNull
    public final TextView attachCountValue;
    /**
     * The button fields are typed as the custom BaseRelativeLayout, and buttonDiscard as
     * BaseTextView, so callers get those classes' methods without casting.
     */
    @NonNull
    public final BaseRelativeLayout buttonAttach;
    @NonNull
    public final BaseTextView buttonDiscard;
    @NonNull
    public final BaseRelativeLayout buttonNotary;
    @NonNull
    public final BaseRelativeLayout buttonVerify;
    @NonNull
    public final TextView fileNameValue;
    @NonNull
    public final TextView formDetailsBack;
    @NonNull
    public final TextView formIdValue;
    /**
     * The line fields are plain View, so anything beyond View methods needs a cast.
     */
    @NonNull
    public final View lineAttach;
    @NonNull
    public final View lineGps;
    @NonNull
    public final View lineNotary;
    @NonNull
    public final View lineVerify;
    @NonNull
    public final LinearLayout linkAttach;
    @NonNull
    public final LinearLayout linkNotary;
    @NonNull
    public final TextView notaryText;
    @NonNull
    public final TextView receivedDateValue;
    @NonNull
    public final TextView sentDateValue;
    @NonNull
    public final TextView statusValue;
    @NonNull
    public final TextView titleGps;
    @NonNull
    public final TextView valueGps;

    /**
     * Parameters follow the fields' name order, with the capitalised VerifyText first, not the
     * layout's slot order. The subclass maps each slot to its position here.
     */
    protected FragmentFormDetailsBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount, TextView VerifyText, TextView attachCountValue, BaseRelativeLayout buttonAttach, BaseTextView buttonDiscard, BaseRelativeLayout buttonNotary, BaseRelativeLayout buttonVerify, TextView fileNameValue, TextView formDetailsBack, TextView formIdValue, View lineAttach, View lineGps, View lineNotary, View lineVerify, LinearLayout linkAttach, LinearLayout linkNotary, TextView notaryText, TextView receivedDateValue, TextView sentDateValue, TextView statusValue, TextView titleGps, TextView valueGps) {
        super(_bindingComponent, _root, _localFieldCount);
        this.VerifyText = VerifyText;
        this.attachCountValue = attachCountValue;
        this.buttonAttach = buttonAttach;
        this.buttonDiscard = buttonDiscard;
        this.buttonNotary = buttonNotary;
        this.buttonVerify = buttonVerify;
        this.fileNameValue = fileNameValue;
        this.formDetailsBack = formDetailsBack;
        this.formIdValue = formIdValue;
        this.lineAttach = lineAttach;
        this.lineGps = lineGps;
        this.lineNotary = lineNotary;
        this.lineVerify = lineVerify;
        this.linkAttach = linkAttach;
        this.linkNotary = linkNotary;
        this.notaryText = notaryText;
        this.receivedDateValue = receivedDateValue;
        this.sentDateValue = sentDateValue;
        this.statusValue = statusValue;
        this.titleGps = titleGps;
        this.valueGps = valueGps;
    }

    @NonNull
    public static FragmentFormDetailsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static FragmentFormDetailsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // The cast is needed because DataBindingUtil.inflate returns the binding for whatever
        // layout id it is given.
        return (FragmentFormDetailsBinding)DataBindingUtil.<FragmentFormDetailsBinding>inflate(inflater, R.layout.fragment_form_details, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static FragmentFormDetailsBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static FragmentFormDetailsBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // A null parent and false return a detached tree with no layout params from a parent.
        return (FragmentFormDetailsBinding)DataBindingUtil.<FragmentFormDetailsBinding>inflate(inflater, R.layout.fragment_form_details, null, false, bindingComponent);
    }
    public static FragmentFormDetailsBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static FragmentFormDetailsBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Binds an existing view tree inflated from fragment_form_details instead of inflating a
        // new one.
        return (FragmentFormDetailsBinding)bind(bindingComponent, view, R.layout.fragment_form_details);
    }
}
