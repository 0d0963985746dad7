/*
 * Holds a picked location as plain strings, coordinates included, so latitude and longitude travel
 * as text and are never parsed here. It parcels as its Gson JSON through JsonParcelable, and
 * CREATOR rebuilds it with Gson from that string. Gson leaves null fields out of that JSON, and
 * they come back null.
 */
package com.talberio.repository.model.manuscript;

import com.talberio.repository.model.JsonCreator;
import com.talberio.repository.model.JsonParcelable;

/** Where the news happened (picked on the map). */
public class Address extends JsonParcelable {
    private String address;
    private String country;
    private String province;
    private String city;
    private String county;
    private String latitude;
    private String longitude;

    public String getAddress() { return address; }
    public void setAddress(String address) { this.address = address; }
    public String getCountry() { return country; }
    public void setCountry(String country) { this.country = country; }
    public String getProvince() { return province; }
    public void setProvince(String province) { this.province = province; }
    public String getCity() { return city; }
    public void setCity(String city) { this.city = city; }
    public String getCounty() { return county; }
    public void setCounty(String county) { this.county = county; }
    public String getLatitude() { return latitude; }
    public void setLatitude(String latitude) { this.latitude = latitude; }
    public String getLongitude() { return longitude; }
    public void setLongitude(String longitude) { this.longitude = longitude; }

    /**
     * Android looks up this static field by name to unparcel an Address.
     */
    public static final Creator<Address> CREATOR = new JsonCreator<>(Address.class);
}
