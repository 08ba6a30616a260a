/*
 * Base fragment that caches a fallback Activity and builds its root view once, then reuses it on
 * later onCreateView calls.
 */
package com.huawei.membercenter.modules;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class BaseFragment extends Fragment {
    protected Activity activity = null;

    protected View rootView;

    /**
     * Uses getActivity while attached, else the Activity cached in onAttach, which is never
     * cleared.
     */
    protected final Activity getSafeActivity() {
        Activity parentActivity = this.getActivity();
        if (parentActivity != null) {
            return parentActivity;
        }
        return this.activity;
    }

    /**
     * Subclasses assign rootView here; if they do not, onCreateView returns null.
     */
    protected void createView(LayoutInflater inflater, ViewGroup container) {
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (this.rootView == null) {
            createView(inflater, container);
        }
        // A view may have only one parent, so a reused root is detached from its old container
        // before it is returned again.
        if (this.rootView != null) {
            ViewGroup parent = (ViewGroup) this.rootView.getParent();
            if (parent != null) {
                parent.removeView(this.rootView);
            }
        }
        return this.rootView;
    }
}
