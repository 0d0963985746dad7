/*
 * Inflates the subclass layout into mRootView, then runs initView and initOther once the view
 * exists; initArgs runs earlier, in onCreate. A bundle in saveInstanceArguments survives
 * recreation through the saved state. A state view is bound lazily to the R.id.mLoadingView child
 * and tracked in currentState.
 */
package com.fenralia.app.model.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.fenralia.app.model.view.StateViews;
import com.fenralia.app.newsmodule.R;

public abstract class BaseFragment extends Fragment {
    public static final String TYPE_LOADING = StateViews.TYPE_LOADING;
    public static final String TYPE_NO_CONTENT = StateViews.TYPE_NO_CONTENT;
    public static final String TYPE_NET_NOT_GIVE_FORCE = StateViews.TYPE_NETWORK;
    protected final String TAG = getClass().getSimpleName();
    public View mRootView;
    public View loadingView;
    public View loadingImage;
    public String currentState;
    /**
     * Read by navPaddingTopMatch(); false stops it changing the top padding.
     */
    public boolean navPaddingTopMatch = true;
    public Bundle saveInstanceArguments;
    protected String privacyContent = "";

    public abstract int getLayoutResID();

    public abstract void initView();

    protected void initArgs() {
    }

    protected void initOther() {
    }

    public Bundle getFragmentArguments() {
        return getArguments();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restored before initArgs so that hook can read it.
        if (savedInstanceState != null) saveInstanceArguments = savedInstanceState.getBundle("saveInstanceArguments");
        initArgs();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRootView = inflater.inflate(getLayoutResID(), container, false);
        return mRootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
        initOther();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        if (saveInstanceArguments != null) outState.putBundle("saveInstanceArguments", saveInstanceArguments);
    }

    /**
     * Returns null before onCreateView; the cast is unchecked, so a wrong T fails with
     * ClassCastException where the result is assigned.
     */
    @SuppressWarnings("unchecked")
    public <T extends View> T findViewById(int id) {
        return mRootView == null ? null : (T) mRootView.findViewById(id);
    }

    public void initStateView() {
        // A loadingView set by a subclass beforehand is kept.
        if (loadingView == null) loadingView = findViewById(R.id.mLoadingView);
        loadingImage = StateViews.init(loadingView);
    }

    public void showStateView(String type, boolean transparent) {
        // Binds the state view on first use.
        if (loadingImage == null) initStateView();
        currentState = type;
        StateViews.show(loadingView, type, transparent);
    }

    public void closeStateView() {
        // Cleared so currentState is null while no state view shows.
        currentState = null;
        StateViews.close(loadingView);
    }
}
