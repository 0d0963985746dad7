// Stand-in for the Baidu Map SDK's POI search (not served): searches the places in the
// baidu_places.json resource (stubs/resources) and posts the result on the main thread.
package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Scanner;

/**
 * The Baidu SDK sends each search to its online place service, but this stub instead reloads the
 * bundled baidu_places.json on every call and keeps the places whose name or address contains the
 * trimmed keyword.
 */
public class PoiSearch {
    private OnGetPoiSearchResultListener mListener;

    public static PoiSearch newInstance() {
        return new PoiSearch();
    }

    public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
        mListener = listener;
    }

    /** Places whose name or address holds the keyword, within the radius, nearest first. */
    public boolean searchNearby(PoiNearbySearchOption option) {
        if (option.location == null) return false;
        List<PoiInfo> found = new ArrayList<>();
        for (PoiInfo p : matching(option.keyword)) {
            if (distance(option.location, p.location) <= option.radius) found.add(p);
        }
        found.sort(Comparator.comparingDouble(p -> distance(option.location, p.location)));
        return deliver(found);
    }

    /** Places of the city whose name or address holds the keyword. */
    public boolean searchInCity(PoiCitySearchOption option) {
        List<PoiInfo> found = new ArrayList<>();
        for (PoiInfo p : matching(option.keyword)) {
            if (p.city.contains(option.city) || option.city.contains(p.city)) found.add(p);
        }
        return deliver(found);
    }

    public void destroy() {
        mListener = null;
    }

    private boolean deliver(List<PoiInfo> found) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (mListener != null) mListener.onGetPoiResult(new PoiResult(found));
        });
        return true;
    }

    private static List<PoiInfo> matching(String keyword) {
        String k = keyword == null ? "" : keyword.trim();
        List<PoiInfo> list = new ArrayList<>();
        try (InputStream in = PoiSearch.class.getClassLoader().getResourceAsStream("baidu_places.json");
             Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
            JSONArray places = new JSONArray(s.next());
            for (int i = 0; i < places.length(); i++) {
                JSONObject o = places.getJSONObject(i);
                PoiInfo p = new PoiInfo();
                p.name = o.getString("name");
                p.address = o.getString("address");
                p.province = o.getString("province");
                p.city = o.getString("city");
                p.area = o.getString("area");
                p.location = new LatLng(o.getDouble("lat"), o.getDouble("lng"));
                if (p.name.contains(k) || p.address.contains(k)) list.add(p);
            }
        } catch (Exception e) {
            throw new IllegalStateException("baidu_places.json unreadable", e);
        }
        return list;
    }

    /** Great-circle distance in metres. */
    private static double distance(LatLng a, LatLng b) {
        double dLat = Math.toRadians(b.latitude - a.latitude), dLng = Math.toRadians(b.longitude - a.longitude);
        double h = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(a.latitude)) * Math.cos(Math.toRadians(b.latitude)) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(h));
    }
}
