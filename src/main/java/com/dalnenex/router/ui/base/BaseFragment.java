package com.dalnenex.router.ui.base;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalnenex.router.extensions.ActivityExtensionsKt;
import com.dalnenex.router.utilities.BaseTextWatcher;

/**
 * Base of the app's fragments.
 */
public abstract class BaseFragment extends Fragment {

    public abstract int getLayoutId();

    public abstract void initUIAfterViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState);

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initUIAfterViewCreated(view, savedInstanceState);
    }

    /**
     * back press in this fragment: goes back to the previous one.
     */
    public void onBackPressed() {
        FragmentActivity activity = getActivity();
        if (activity instanceof BaseViewModelActivity) {
            ((BaseViewModelActivity<?>) activity).popFragment();
        }
    }

    public void navigateTo(Fragment fragment) {
        navigateTo(fragment, false);
    }

    public void navigateTo(Fragment fragment, boolean skipBackStack) {
        FragmentActivity activity = getActivity();
        if (activity instanceof BaseViewModelActivity) {
            ((BaseViewModelActivity<?>) activity).initFragment(fragment, null, skipBackStack);
        }
    }

    public void pressActivityBackButton() {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            activity.onBackPressed();
        }
    }

    public void hideKeyboard() {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            ActivityExtensionsKt.hideKeyboard(activity);
        }
    }

    /**
     * text watcher that hides the keyboard once the text reaches the given length.
     */
    public TextWatcher initHideKeyboardTextWatcher(final int length) {
        return new BaseTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s != null && s.length() >= length) {
                    hideKeyboard();
                }
            }
        };
    }

    /**
     * closes the activity that hosts this fragment.
     */
    public void closeActivity() {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            activity.finish();
        }
    }
}
