/*
 * Both kinds of search deliver into one result listener, which refills pois and the list adapter
 * together, so list positions index pois. The centre comes from the "latlng" extra or a location
 * fix. The city comes from the fix or from the first result. search picks a nearby search or a
 * city search from these two values.
 */
package com.talberio.assistantwrite.fragment

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.ListView
import androidx.fragment.app.Fragment
import com.baidu.location.BDAbstractLocationListener
import com.baidu.location.BDLocation
import com.baidu.location.LocationClient
import com.baidu.location.LocationClientOption
import com.baidu.mapapi.model.LatLng
import com.baidu.mapapi.search.core.PoiInfo
import com.baidu.mapapi.search.poi.PoiCitySearchOption
import com.baidu.mapapi.search.poi.PoiNearbySearchOption
import com.baidu.mapapi.search.poi.PoiSearch
import com.talberio.assistantwrite.R

interface OnLocationPickedListener {
    fun onPicked(poiInfo: PoiInfo)
}

/**
 * Places around the activity's "latlng" extra (else the device location), or of its city matching the
 * typed words; a tapped place goes to the activity ([OnLocationPickedListener]).
 */
class MapFragment : Fragment() {
    private val poiSearch = PoiSearch.newInstance()
    private var locationClient: LocationClient? = null
    private val pois = ArrayList<PoiInfo>()
    private var city = ""
    private var center: LatLng? = null
    private lateinit var adapter: ArrayAdapter<String>

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_map, container, false)
        adapter = ArrayAdapter(requireContext(), android.R.layout.simple_list_item_2, android.R.id.text1, ArrayList())
        val list = view.findViewById<ListView>(R.id.poiList)
        list.adapter = adapter
        // Taps are dropped when the host activity does not implement OnLocationPickedListener.
        list.setOnItemClickListener { _, _, position, _ -> (activity as? OnLocationPickedListener)?.onPicked(pois[position]) }
        poiSearch.setOnGetPoiSearchResultListener { result ->
            pois.clear()
            result.allPoi?.let { pois.addAll(it) }
            // Only an empty city is filled, so a city from the location fix takes precedence.
            if (city.isEmpty()) pois.firstOrNull()?.let { city = it.city ?: "" }
            adapter.clear()
            // ArrayAdapter writes the whole "name\naddress" string into text1, so each row shows
            // both lines in one view.
            adapter.addAll(pois.map { "${it.name}\n${it.address}" })
        }
        view.findViewById<EditText>(R.id.poiKeyword).addTextChangedListener(object : TextWatcher {
            // Each edit trims the text and searches again; clearing the text returns to the nearby
            // search when a centre is known.
            override fun afterTextChanged(s: Editable?) = search(s.toString().trim())
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })
        center = activity?.intent?.getParcelableExtra("latlng")
        if (center != null) search("") else locate()
        return view
    }

    /**
     * The listener runs when the client delivers a location; the client stops only in onDestroy.
     */
    private fun locate() {
        locationClient = LocationClient(requireContext()).apply {
            setLocOption(LocationClientOption().apply { setIsNeedAddress(true) })
            registerLocationListener(object : BDAbstractLocationListener() {
                override fun onReceiveLocation(location: BDLocation) {
                    // After a TypeCriteriaException fix, the centre and city stay unchanged, so a
                    // missing centre sends the search to the city branch.
                    if (location.locType != BDLocation.TypeCriteriaException) {
                        center = LatLng(location.latitude, location.longitude)
                        city = location.city ?: ""
                    }
                    search("")
                }
            })
            start()
        }
    }

    private fun search(keyword: String) {
        val at = center
        // With a centre and empty text, a nearby search of radius 5000 runs with an empty keyword.
        // With the text "cafe", or with no centre, the city search runs with that text.
        if (keyword.isEmpty() && at != null) {
            poiSearch.searchNearby(PoiNearbySearchOption().keyword("").location(at).radius(5000))
        } else {
            poiSearch.searchInCity(PoiCitySearchOption().city(city).keyword(keyword))
        }
    }

    override fun onDestroy() {
        locationClient?.stop()
        // Releases the search instance that this fragment created along with itself.
        poiSearch.destroy()
        super.onDestroy()
    }
}
