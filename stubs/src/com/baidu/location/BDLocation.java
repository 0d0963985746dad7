// Stand-in for the Baidu Location SDK (not served): one location fix with its address.
package com.baidu.location;

/**
 * Only coordinates, location type and address are kept here, while the Baidu SDK's BDLocation also
 * carries accuracy radius, time and further fields that this stub lacks.
 */
public class BDLocation {
    public static final int TypeGpsLocation = 61;
    public static final int TypeCriteriaException = 62;
    public static final int TypeNetWorkLocation = 161;

    private double mLatitude, mLongitude;
    private int mLocType = TypeCriteriaException;
    private Address mAddress;

    public double getLatitude() {
        return mLatitude;
    }

    public void setLatitude(double latitude) {
        mLatitude = latitude;
    }

    public double getLongitude() {
        return mLongitude;
    }

    public void setLongitude(double longitude) {
        mLongitude = longitude;
    }

    /** TypeGpsLocation / TypeNetWorkLocation for a fix, TypeCriteriaException when there is none. */
    public int getLocType() {
        return mLocType;
    }

    public void setLocType(int locType) {
        mLocType = locType;
    }

    public Address getAddress() {
        return mAddress;
    }

    public void setAddr(Address address) {
        mAddress = address;
    }

    public String getProvince() {
        return mAddress == null ? null : mAddress.province;
    }

    public String getCity() {
        return mAddress == null ? null : mAddress.city;
    }

    public String getDistrict() {
        return mAddress == null ? null : mAddress.district;
    }

    public String getAddrStr() {
        return mAddress == null ? null : mAddress.address;
    }
}
