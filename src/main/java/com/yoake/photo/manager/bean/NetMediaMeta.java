/*
 * Describes one server material by id, title, logo, keywords, video URL and type, and moves it
 * through Parcels as five strings followed by one int, read back in the same fixed order. Media
 * nests an instance inside its own parcel and rebuilds it through this class's CREATOR.
 */
package com.yoake.photo.manager.bean;

import android.os.Parcel;
import android.os.Parcelable;

/** A material held on the server (material library row or an uploaded video); read with Gson. */
public class NetMediaMeta implements Parcelable {
    private String id;
    private String title;
    private String logo;
    private String keywords;
    private String videoUrl;
    private int type;

    /**
     * Lets an empty instance be created and then filled through the setters or by a JSON reader.
     */
    public NetMediaMeta() {
    }

    /**
     * The reads must stay in the order that writeToParcel writes, or values land in the wrong
     * fields.
     */
    protected NetMediaMeta(Parcel in) {
        id = in.readString();
        title = in.readString();
        logo = in.readString();
        keywords = in.readString();
        videoUrl = in.readString();
        type = in.readInt();
    }

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getLogo() { return logo; }
    public void setLogo(String logo) { this.logo = logo; }
    public String getKeywords() { return keywords; }
    public void setKeywords(String keywords) { this.keywords = keywords; }
    public String getVideoUrl() { return videoUrl; }
    public void setVideoUrl(String videoUrl) { this.videoUrl = videoUrl; }
    public int getType() { return type; }
    public void setType(int type) { this.type = type; }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(title);
        dest.writeString(logo);
        dest.writeString(keywords);
        dest.writeString(videoUrl);
        // type is written last here and read last in the parcel constructor.
        dest.writeInt(type);
    }

    @Override
    public int describeContents() { return 0; }

    public static final Creator<NetMediaMeta> CREATOR = new Creator<NetMediaMeta>() {
        @Override
        public NetMediaMeta createFromParcel(Parcel in) { return new NetMediaMeta(in); }

        @Override
        public NetMediaMeta[] newArray(int size) { return new NetMediaMeta[size]; }
    };
}
