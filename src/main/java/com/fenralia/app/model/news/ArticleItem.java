/*
 * Holds one news article, filled by Gson from the article JSON and keeping that JSON in
 * orginDataObject. Gson matches keys to field names exactly and runs the field initialisers, so
 * absent keys keep defaults such as id 0 and is_comment "1". Parcelling writes the whole item as
 * one Gson JSON string; since Gson skips the transient orginDataObject, writeToParcel first copies
 * it into the private json field and the creator parses it back.
 */
package com.fenralia.app.model.news;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;

import org.json.JSONObject;

public class ArticleItem implements Parcelable {
    public long id = 0;
    public String title;
    public String summary;
    public String content;
    public String url;
    public String shareUrl;
    public String logo;
    public String image;
    public int type;
    public boolean isLinkNews;
    public String parentId;
    public String appCustomParams;
    public long virtualHitCount;
    public String showReadingCountFlag;
    public Movie movie = new Movie();
    public int liveStatus;
    public int supportCount;
    public ShowSwitch showSwitch = new ShowSwitch();
    public String referName;
    public String author;
    public String spider;
    public String prop4;
    public String publishdate;
    public String publishdate_format;
    public long publishTimeStamp;
    public String hitCount_format;
    public int interactionCount;
    public int commentCount;
    public String commentCount_format;
    private int is_support;
    private String is_comment = "1";
    /**
     * Transient, so Gson neither reads nor writes it; it crosses a parcel only through json.
     */
    public transient JSONObject orginDataObject;
    /**
     * Filled only by writeToParcel.
     */
    private String json;

    public static class Movie {
        public String startTime;
    }

    public long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getContent() {
        return content;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public ShowSwitch getShowSwitch() {
        return showSwitch;
    }

    public String getReferName() {
        return referName;
    }

    public String getAuthor() {
        return author;
    }

    public String getSpider() {
        return spider;
    }

    public String getPublishdate() {
        return publishdate;
    }

    public String getPublishdate_format() {
        return publishdate_format;
    }

    public String getHitCount_format() {
        return hitCount_format;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public void setLinkNews(boolean linkNews) {
        isLinkNews = linkNews;
    }

    public void setIsSupport(int isSupport) {
        is_support = isSupport;
    }

    public String getIsComment() {
        return is_comment;
    }

    /**
     * "1" gives 1; null or non-numeric text such as "yes" gives 0.
     */
    public int getShowreadingcountflag() {
        try {
            return Integer.parseInt(showReadingCountFlag);
        } catch (Exception e) {
            return 0;
        }
    }

    public static ArticleItem parse(JSONObject json) {
        // Gson throws JsonSyntaxException when a value can't fit its field's type.
        ArticleItem item = new Gson().fromJson(json.toString(), ArticleItem.class);
        item.orginDataObject = json;
        // A JSON null overrides the field defaults, so both objects are restored to keep callers
        // free of null checks.
        if (item.showSwitch == null) item.showSwitch = new ShowSwitch();
        if (item.movie == null) item.movie = new Movie();
        return item;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Overwrites json on every write.
        json = orginDataObject == null ? null : orginDataObject.toString();
        dest.writeString(new Gson().toJson(this));
    }

    public static final Creator<ArticleItem> CREATOR = new Creator<ArticleItem>() {
        @Override
        public ArticleItem createFromParcel(Parcel p) {
            ArticleItem item = new Gson().fromJson(p.readString(), ArticleItem.class);
            try {
                // Unparsable stored JSON is ignored, leaving orginDataObject null.
                if (item.json != null) item.orginDataObject = new JSONObject(item.json);
            } catch (Exception ignored) {
            }
            return item;
        }

        @Override
        public ArticleItem[] newArray(int size) {
            return new ArticleItem[size];
        }
    };
}
