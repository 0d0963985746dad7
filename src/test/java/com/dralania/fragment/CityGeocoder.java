/*
 * Robolectric shadow of Geocoder that reports a geocoder as present and answers the three-argument
 * getFromLocation with one Address in 南山县, ignoring the coordinates and the max count.
 */
package com.dralania.fragment;

import android.location.Address;
import android.location.Geocoder;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Test geocoder: every fix lies in 南山县. */
@Implements(Geocoder.class)
public class CityGeocoder {
    @Implementation
    protected static boolean isPresent() { return true; }

    @Implementation
    protected List<Address> getFromLocation(double latitude, double longitude, int max) {
        Address a = new Address(Locale.CHINA);
        a.setAddressLine(0, "陕西省某市南山县北街1号");
        return Collections.singletonList(a);
    }
}
