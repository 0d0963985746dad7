/*
 * Collection list reply. On top of the base flag and message it has a paging block with the
 * current and last page numbers, and a data block holding the list of collected entries. It has
 * getters only, no setters.
 */
package com.fenralia.app.newsmodule.model.collection;

import java.util.List;

public class CollectionListMode extends BaseMode {
    private Paging paging;
    private Data data;

    public Paging getPaging() {
        return paging;
    }

    public Data getData() {
        return data;
    }

    public static class Paging {
        private int page, lastPage;

        public int getPage() {
            return page;
        }

        public int getLastPage() {
            return lastPage;
        }
    }

    public static class Data {
        private List<CollectionMeta> meta;

        public List<CollectionMeta> getMeta() {
            return meta;
        }
    }
}
