package com.dalnenex.router.ui.base;

/**
 * Callback to get notified when the application goes to
 * the foreground or to the background (see RouterApplication).
 */
public interface BaseLifecycleCallback {

    void onAppForegrounded();

    void onAppBackgrounded();
}
