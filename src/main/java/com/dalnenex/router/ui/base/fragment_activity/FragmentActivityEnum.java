package com.dalnenex.router.ui.base.fragment_activity;

/**
 * Screens that FragmentActivity can host.
 */
public enum FragmentActivityEnum {
    PASSCODE_INPUT,
    PASSCODE_CHANGE,
    PASSCODE_OFF
}
