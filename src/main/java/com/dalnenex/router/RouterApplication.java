package com.dalnenex.router;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.dalnenex.router.neopencontroller.NeoPenController;
import com.dalnenex.router.ui.base.BaseLifecycleCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * The application: starts the pen controller and tells the registered
 * callbacks when the app goes to the foreground or to the background.
 */
public class RouterApplication extends Application implements Application.ActivityLifecycleCallbacks {

    private static RouterApplication application;

    private final List<BaseLifecycleCallback> callbacks = new ArrayList<>();

    private int startedActivities = 0;

    public static RouterApplication getApplication() {
        return application;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        application = this;
        registerActivityLifecycleCallbacks(this);
        NeoPenController.INSTANCE.initialise(this);
    }

    @Override
    public void onTerminate() {
        NeoPenController.INSTANCE.onTerminate();
        super.onTerminate();
    }

    public void registerCallback(BaseLifecycleCallback callback) {
        if (!callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    public void unregisterCallback(BaseLifecycleCallback callback) {
        callbacks.remove(callback);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        if (startedActivities++ == 0) {
            for (BaseLifecycleCallback callback : new ArrayList<>(callbacks)) {
                callback.onAppForegrounded();
            }
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (--startedActivities == 0) {
            for (BaseLifecycleCallback callback : new ArrayList<>(callbacks)) {
                callback.onAppBackgrounded();
            }
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
