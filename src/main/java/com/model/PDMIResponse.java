/*
 * Plain holders that the carousel JSON is parsed into; each list entry wraps its article in data.
 */
package com.model;

import java.util.List;

/** Reply of the carousel source: {"status":"200","hasNextPage":bool,"list":[{"data":{...}}]}. */
public class PDMIResponse {
    public String status;
    public boolean hasNextPage;
    public List<Item> list;

    public static class Item {
        public Data data;
    }

    public static class Data {
        /**
         * Every field is a String, the visit count too, so numbers arrive as text.
         */
        private String title, sourceName, initvisitCount, publishTime, url, mCoverImg;

        public String getTitle() { return title; }
        public String getSourceName() { return sourceName; }
        public String getInitvisitCount() { return initvisitCount; }
        public String getPublishTime() { return publishTime; }
        public String getUrl() { return url; }
        public String getMCoverImg() { return mCoverImg; }
    }
}
