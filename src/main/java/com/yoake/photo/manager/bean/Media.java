/*
 * Carries one picked item between Android components as a Parcelable. The parcel constructor reads
 * path, type, duration and netMedia in exactly the order writeToParcel writes them, and Android
 * rebuilds the object through CREATOR.
 */
package com.yoake.photo.manager.bean;

import android.os.Parcel;
import android.os.Parcelable;

/** A picked item: a device file (path) or a network material (netMedia). */
public class Media implements Parcelable {
    /**
     * These are the values for type. MediaUtils queries the image store for IMAGE and the video
     * store for any other value.
     */
    public static final int IMAGE = 1;
    public static final int VIDEO = 2;

    private String path;
    private int type;
    /**
     * MediaUtils fills this from the video store's duration column and leaves it at 0 for images.
     */
    private long duration;
    private NetMediaMeta netMedia;

    public Media() {
    }

    public Media(String path, int type) {
        this.path = path;
        this.type = type;
    }

    /**
     * The reads must mirror writeToParcel field by field, because changing one side alone shifts
     * every later field.
     */
    protected Media(Parcel in) {
        path = in.readString();
        type = in.readInt();
        duration = in.readLong();
        netMedia = in.readParcelable(NetMediaMeta.class.getClassLoader());
    }

    public String getPath() { return path; }
    public void setPath(String path) { this.path = path; }
    public int getType() { return type; }
    public void setType(int type) { this.type = type; }
    public long getDuration() { return duration; }
    public void setDuration(long duration) { this.duration = duration; }
    public NetMediaMeta getNetMedia() { return netMedia; }
    public void setNetMedia(NetMediaMeta netMedia) { this.netMedia = netMedia; }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(path);
        dest.writeInt(type);
        dest.writeLong(duration);
        dest.writeParcelable(netMedia, flags);
    }

    @Override
    public int describeContents() { return 0; }

    public static final Creator<Media> CREATOR = new Creator<Media>() {
        @Override
        public Media createFromParcel(Parcel in) { return new Media(in); }

        @Override
        public Media[] newArray(int size) { return new Media[size]; }
    };
}
