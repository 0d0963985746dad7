// Stand-in for the Baidu Map SDK (not served): receives a POI search result.
package com.baidu.mapapi.search.poi;

public interface OnGetPoiSearchResultListener {
    void onGetPoiResult(PoiResult result);
}
