/*
 * Base class that lets fragments start another screen through their host activity.
 */
package com.pribevel.wechatrestore.ui.fragments;

import android.app.Activity;
import android.support.v4.app.Fragment;

import com.pribevel.wechatrestore.core.beans.tables.RContact;
import com.pribevel.wechatrestore.ui.BaseActivity;

public abstract class BaseFragment extends Fragment {

    /**
     * Starts clazz only while the fragment is attached and has an activity; that activity must be
     * a BaseActivity or the cast throws.
     */
    protected void openActivity(Class<? extends Activity> clazz) {
        if (isAdded()) {
            BaseActivity baseActivity = (BaseActivity) getActivity();
            if (baseActivity != null) {
                baseActivity.openActivity(clazz);
            }
        }
    }

   public void goPayActivity(RContact item, boolean fromDetailFab){
    }
}
