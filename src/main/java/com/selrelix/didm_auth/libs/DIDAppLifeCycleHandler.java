/*
 * Activity lifecycle callbacks that forward start, resume, pause and stop events to four different
 * methods of the EventCounter singleton, while create, save-state and destroy events do nothing.
 */
package com.selrelix.didm_auth.libs;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import app.counter.EventCounter;

public class DIDAppLifeCycleHandler implements Application.ActivityLifecycleCallbacks {

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {


    }

    @Override
    public void onActivityStarted(Activity activity) {
        // The callbacks fire for every activity registered with the application, so with several
        // activities each transition is recorded once per activity.
        EventCounter.getInstance().recordAckn();
    }

    @Override
    public void onActivityResumed(Activity activity) {
        EventCounter.getInstance().recordRequest();
    }

    @Override
    public void onActivityPaused(Activity activity) {
        EventCounter.getInstance().recordResponse();
    }

    @Override
    public void onActivityStopped(Activity activity) {
        EventCounter.getInstance().recordReceipt();
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }



}
