// Stand-in for RxPermissions 0.10 (com.tbruyelle.rxpermissions2.RxPermissions): answers from the
// platform's permission check (ContextCompat.checkSelfPermission) and asks the system for the rest.
package com.tbruyelle.rxpermissions2;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import io.reactivex.Observable;

public class RxPermissions {
    private final Fragment fragment;
    private final FragmentActivity activity;

    public RxPermissions(FragmentActivity activity) {
        this.activity = activity;
        this.fragment = null;
    }

    public RxPermissions(Fragment fragment) {
        this.fragment = fragment;
        this.activity = null;
    }

    private boolean allGranted(String... permissions) {
        Context context = fragment != null ? fragment.requireContext() : activity;
        for (String p : permissions) {
            if (ContextCompat.checkSelfPermission(context, p) != PackageManager.PERMISSION_GRANTED) {
                Activity host = fragment != null ? fragment.requireActivity() : activity;
                ActivityCompat.requestPermissions(host, permissions, 0);
                return false;
            }
        }
        return true;
    }

    /**
     * Emits false at once when any permission is missing and only opens the system dialog, whereas
     * the library waits for the user's answer before emitting.
     */
    public Observable<Boolean> request(String... permissions) {
        return Observable.just(allGranted(permissions));
    }

    public Observable<Permission> requestEachCombined(String... permissions) {
        return Observable.just(new Permission(String.join(", ", permissions), allGranted(permissions)));
    }
}
