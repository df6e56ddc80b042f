/*
 * Handler that forwards messages to a BaseActivity only while that activity is created or resumed,
 * tracking the lifecycle through setters the activity calls; the weak reference lets the activity
 * be collected while messages are still queued.
 */
package com.pribevel.wechatrestore.ui;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

public class ActivitySafeHandler extends Handler{

    private WeakReference<BaseActivity> activityRef;
    private ActivityState state = ActivityState.CREATED;

    public ActivitySafeHandler(BaseActivity activity) {
        activityRef = new WeakReference<>(activity);
    }

    @Override
    public void handleMessage(Message msg) {
        BaseActivity activity = activityRef.get();
        if (activity == null) {
            return;
        }
        // Messages that arrive while paused, stopped or destroyed are dropped, not held for a
        // later resume.
        if (state == ActivityState.CREATED || state == ActivityState.RESUMED) {
            activity.onMessage(msg);
        }
    }

    public void setResumed() {
        this.state = ActivityState.RESUMED;
    }

    public void setPaused() {
        this.state = ActivityState.PAUSED;
    }

    public void setStopped() {
        this.state = ActivityState.STOPED;
    }

    public void setDestroyed() {
        this.state = ActivityState.DESTORYED;
    }

    public enum ActivityState {
        CREATED,
        RESUMED,
        PAUSED,
        STOPED,
        DESTORYED
    }
}
