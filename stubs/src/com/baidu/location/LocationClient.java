// Stand-in for the Baidu Location SDK's LocationClient (not served): start() posts one location on
// the main thread, taken from Android's newest last known location (any provider) and, if asked,
// reverse-geocoded with android.location.Geocoder; TypeCriteriaException when there is none.
package com.baidu.location;

import android.content.Context;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private final Context mContext;
    private final List<BDAbstractLocationListener> mListeners = new ArrayList<>();
    private LocationClientOption mOption = new LocationClientOption();
    private boolean mStarted;

    public LocationClient(Context context) {
        mContext = context.getApplicationContext();
    }

    public void setLocOption(LocationClientOption option) {
        mOption = option;
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        mListeners.add(listener);
    }

    public void start() {
        mStarted = true;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!mStarted) return;
            BDLocation result = locate();
            for (BDAbstractLocationListener l : new ArrayList<>(mListeners)) l.onReceiveLocation(result);
        });
    }

    public void stop() {
        mStarted = false;
    }

    private BDLocation locate() {
        BDLocation result = new BDLocation();
        LocationManager lm = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        Location best = null;
        for (String provider : lm.getAllProviders()) {
            try {
                Location l = lm.getLastKnownLocation(provider);
                if (l != null && (best == null || l.getTime() > best.getTime())) best = l;
            } catch (SecurityException | IllegalArgumentException ignored) {
            }
        }
        if (best == null) return result;
        // Android's own fix is passed through without any coordinate conversion, whereas the Baidu
        // SDK reports in the coordinate type set on LocationClientOption, which is GCJ-02 by
        // default.
        result.setLatitude(best.getLatitude());
        result.setLongitude(best.getLongitude());
        result.setLocType(LocationManager.GPS_PROVIDER.equals(best.getProvider())
                ? BDLocation.TypeGpsLocation : BDLocation.TypeNetWorkLocation);
        if (mOption.mNeedAddress && Geocoder.isPresent()) {
            try {
                List<android.location.Address> found = new Geocoder(mContext)
                        .getFromLocation(best.getLatitude(), best.getLongitude(), 1);
                if (found != null && !found.isEmpty()) {
                    android.location.Address a = found.get(0);
                    result.setAddr(new Address(a.getAdminArea(), a.getLocality(), a.getSubLocality(),
                            a.getMaxAddressLineIndex() >= 0 ? a.getAddressLine(0) : null));
                }
            } catch (Exception ignored) {
            }
        }
        return result;
    }
}
