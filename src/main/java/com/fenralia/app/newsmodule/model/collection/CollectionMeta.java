/*
 * One collected entry: string id, title, logo and url, and an int type. It has getters only.
 */
package com.fenralia.app.newsmodule.model.collection;

public class CollectionMeta {
    private String id, title, logo, url;
    private int type;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getLogo() {
        return logo;
    }

    public String getUrl() {
        return url;
    }

    public int getType() {
        return type;
    }
}
