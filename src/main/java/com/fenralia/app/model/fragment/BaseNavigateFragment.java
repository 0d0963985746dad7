/*
 * Empty BaseFragment subtype adding no behaviour of its own.
 */
package com.fenralia.app.model.fragment;

public abstract class BaseNavigateFragment extends BaseFragment {
}
