// Stand-in for the Baidu Location SDK (not served): the address part of a location.
package com.baidu.location;

public class Address {
    public final String province;
    public final String city;
    public final String district;
    public final String address;

    public Address(String province, String city, String district, String address) {
        this.province = province;
        this.city = city;
        this.district = district;
        this.address = address;
    }
}
