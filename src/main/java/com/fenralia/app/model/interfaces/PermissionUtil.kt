/*
 * Runs runtime permission requests and a one-shot location fix. Each request reports through
 * IPermissionsAgree: hasPermissions when everything is already granted; otherwise a headless
 * RequestFragment asks the user and reports onAgree only if every permission was granted, else
 * onRefuse. The fragment removes itself after answering. getLocation stops its client at the first
 * callback and caches a non-empty address in the default MMKV store.
 */
package com.fenralia.app.model.interfaces

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.baidu.location.BDAbstractLocationListener
import com.baidu.location.BDLocation
import com.baidu.location.LocationClient
import com.baidu.location.LocationClientOption
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig
import com.tencent.mmkv.MMKV

object PermissionUtil {
    fun sprotPermission(activity: Activity, agree: IPermissionsAgree) =
        if (Build.VERSION.SDK_INT >= 29) request(activity, arrayOf(Manifest.permission.ACTIVITY_RECOGNITION), agree) else agree.hasPermissions()

    fun invokeStoragePermission(activity: FragmentActivity, tips: String?, agree: IPermissionsAgree) =
        request(activity, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE), agree)

    fun invokeLocationPermission(activity: Activity, tips: String?, agree: IPermissionsAgree) =
        request(activity, arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION), agree)

    /** One location fix from the location client; its address is cached for AppFactoryGlobalConfig.getAddressStr(). */
    fun getLocation(context: Context, listener: ILocation) {
        // The application context keeps the client from holding the caller.
        val client = LocationClient(context.applicationContext)
        client.setLocOption(LocationClientOption().apply { setIsNeedAddress(true) })
        client.registerLocationListener(object : BDAbstractLocationListener() {
            override fun onReceiveLocation(location: BDLocation?) {
                client.stop()
                // A null fix or empty address reports onFail and caches nothing.
                if (location == null || location.addrStr.isNullOrEmpty()) listener.onFail()
                else {
                    MMKV.defaultMMKV().putString(AppFactoryGlobalConfig.ADDRESS_KEY, location.addrStr)
                    listener.onLocation(location)
                }
            }
        })
        client.start()
    }

    private fun request(activity: Activity, permissions: Array<String>, agree: IPermissionsAgree) {
        // An empty permissions array also counts as all granted.
        if (permissions.all { ContextCompat.checkSelfPermission(activity, it) == PackageManager.PERMISSION_GRANTED }) return agree.hasPermissions()
        // Without a FragmentActivity no fragment can ask, so this counts as a refusal.
        val fm = (activity as? FragmentActivity)?.supportFragmentManager ?: return agree.onRefuse()
        // commitNow runs the fragment's onCreate before returning, with agree and permissions
        // already set; allowing state loss keeps late calls from throwing.
        fm.beginTransaction().add(RequestFragment().also { it.agree = agree; it.permissions = permissions }, "permission_request").commitNowAllowingStateLoss()
    }

    class RequestFragment : Fragment() {
        var agree: IPermissionsAgree? = null
        var permissions: Array<String> = emptyArray()

        override fun onCreate(savedInstanceState: android.os.Bundle?) {
            super.onCreate(savedInstanceState)
            // A fragment rebuilt by the system has no callback, so it removes itself without
            // asking.
            if (agree == null) parentFragmentManager.beginTransaction().remove(this).commitAllowingStateLoss()
            else requestPermissions(permissions, 1)
        }

        override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
            // An empty result counts as refused, as does one denial among several.
            if (grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED }) agree?.onAgree() else agree?.onRefuse()
            parentFragmentManager.beginTransaction().remove(this).commitAllowingStateLoss()
        }
    }
}
