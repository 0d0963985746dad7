/*
 * Adds choose and unchoose hooks, which the home screen calls directly and which
 * setUserVisibleHint calls when visibility really changes on a resumed fragment.
 */
package com.fenralia.app.nav2.fragment;

import com.fenralia.app.model.fragment.BaseFragment;

public abstract class HqyNavFragment extends BaseFragment {
    public void choosed() {
    }

    public void unChosoed() {
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Computed before super updates getUserVisibleHint, so a repeated equal hint fires no
        // hook.
        boolean changed = isVisibleToUser != getUserVisibleHint();
        super.setUserVisibleHint(isVisibleToUser);
        if (changed && isResumed()) {
            if (isVisibleToUser) choosed();
            else unChosoed();
        }
    }
}
