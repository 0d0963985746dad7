/*
 * Base list adapter backed by a list that subclasses read; item ids are positions.
 */
package com.fenralia.app.model.adaptor;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseAdaptor<T> extends BaseAdapter {
    protected Context mContext;
    protected List<T> mContentListData = new ArrayList<>();

    public BaseAdaptor(Context context) {
        mContext = context;
    }

    public void setListContentData(List<T> data) {
        // Keeps the caller's list itself, not a copy; null becomes an empty list, so getCount is
        // then 0.
        mContentListData = data == null ? new ArrayList<>() : data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mContentListData.size();
    }

    @Override
    public T getItem(int position) {
        return mContentListData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
