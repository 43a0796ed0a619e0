package com.dalnenex.router.ui.base.fragment_activity;

import android.support.annotation.StringRes;

import java.io.Serializable;

/**
 * What FragmentActivity shows: the screen, its title and the text of its back button.
 */
public class FragmentActivityData implements Serializable {

    private final FragmentActivityEnum type;

    @StringRes
    private final int title;

    @StringRes
    private final int backText;

    public FragmentActivityData(FragmentActivityEnum type, @StringRes int title, @StringRes int backText) {
        this.type = type;
        this.title = title;
        this.backText = backText;
    }

    public FragmentActivityEnum getType() {
        return type;
    }

    public int getTitle() {
        return title;
    }

    public int getBackText() {
        return backText;
    }
}
