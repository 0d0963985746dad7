/*
 * Describes one catalog entry, Gson-mapped from JSON with nested child entries, and parcels itself
 * as one Gson JSON string.
 */
package com.fenralia.app.model.news;

import android.os.Parcel;
import android.os.Parcelable;

import com.fenralia.app.reslib.enums.Navigate;
import com.fenralia.app.reslib.interfaces.ICatalogNav;
import com.google.gson.Gson;

import org.json.JSONObject;

import java.util.List;

public class CatalogItem implements Parcelable, ICatalogNav {
    /**
     * id, name and catname stay empty strings when their keys are absent.
     */
    public String id = "";
    public String catid;
    public String name = "";
    public String catname = "";
    public String type;
    public int catalogStyle;
    public int collection_type;
    public int agreement_type;
    public List<CatalogItem> catalogItems;
    public Navigate navigate;
    public SecondIcon second_icon_info;
    public int politics_type;
    /**
     * Typed Object, so Gson fills it with a map, list, string, Double or boolean matching the
     * JSON.
     */
    public Object politics_identification;

    public static class SecondIcon {
        public String on, un;
        public int is_navigate_title_icon;
    }

    public int getCatalogStyle() {
        return catalogStyle;
    }

    public Navigate getNavigate() {
        return navigate;
    }

    public void setId(String id) {
        this.id = id;
    }

    @Override
    public int getPolitics_type() {
        return politics_type;
    }

    @Override
    public Object getPolitics_identification() {
        return politics_identification;
    }

    public static CatalogItem parse(JSONObject json) {
        // Keys map to fields by exact name; absent ints stay 0 and absent objects null.
        return new Gson().fromJson(json.toString(), CatalogItem.class);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Nested items and navigate are written too, so the parcel carries the whole tree.
        dest.writeString(new Gson().toJson(this));
    }

    public static final Creator<CatalogItem> CREATOR = new Creator<CatalogItem>() {
        @Override
        public CatalogItem createFromParcel(Parcel p) {
            return new Gson().fromJson(p.readString(), CatalogItem.class);
        }

        @Override
        public CatalogItem[] newArray(int size) {
            return new CatalogItem[size];
        }
    };
}
