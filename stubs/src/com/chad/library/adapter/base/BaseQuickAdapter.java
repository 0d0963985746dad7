// Stand-in for BaseRecyclerViewAdapterHelper 2.x BaseQuickAdapter: one layout per row, item and child clicks, header views.
package com.chad.library.adapter.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.recyclerview.widget.RecyclerView;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Unlike the library, this stub has no footer, empty view, load-more row, long-click listener or
 * item animation; a header row is the only extra row.
 */
public abstract class BaseQuickAdapter<T, K extends BaseViewHolder> extends RecyclerView.Adapter<K> {
    public interface OnItemClickListener { void onItemClick(BaseQuickAdapter adapter, View view, int position); }
    public interface OnItemChildClickListener { void onItemChildClick(BaseQuickAdapter adapter, View view, int position); }

    protected Context mContext;
    protected List<T> mData;
    private static final int HEADER = 0x111;
    private final int mLayoutResId;
    private OnItemClickListener onItemClickListener;
    private OnItemChildClickListener onItemChildClickListener;
    private LinearLayout mHeaderLayout;

    public BaseQuickAdapter(int layoutResId, List<T> data) {
        mLayoutResId = layoutResId;
        mData = data == null ? new ArrayList<>() : data;
    }

    public BaseQuickAdapter(int layoutResId) { this(layoutResId, null); }

    protected abstract void convert(K helper, T item);

    @SuppressWarnings("unchecked")
    @Override public K onCreateViewHolder(ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        if (viewType == HEADER) {
            // the header row moves from a list the adapter was shown in before
            if (mHeaderLayout.getParent() instanceof ViewGroup) ((ViewGroup) mHeaderLayout.getParent()).removeView(mHeaderLayout);
            return (K) new BaseViewHolder(mHeaderLayout);
        }
        // Every row holder here is a plain BaseViewHolder cast to K, whereas the library builds
        // the adapter's own holder subclass by reflection.
        K holder = (K) new BaseViewHolder(LayoutInflater.from(mContext).inflate(mLayoutResId, parent, false));
        holder.adapter = this;
        holder.itemView.setOnClickListener(v -> {
            int p = holder.getLayoutPosition() - getHeaderLayoutCount();
            if (onItemClickListener != null && p >= 0) onItemClickListener.onItemClick(this, v, p);
        });
        return holder;
    }

    @Override public void onBindViewHolder(K holder, int position) { if (holder.getItemViewType() != HEADER) convert(holder, getItem(position - getHeaderLayoutCount())); }

    @Override public int getItemCount() { return mData.size() + getHeaderLayoutCount(); }

    @Override public int getItemViewType(int position) { return position < getHeaderLayoutCount() ? HEADER : 0; }

    /** Views stacked in one header row above the data rows; positions handed to listeners count data rows only. */
    public int addHeaderView(View header) {
        if (mHeaderLayout == null) {
            mHeaderLayout = new LinearLayout(header.getContext());
            mHeaderLayout.setOrientation(LinearLayout.VERTICAL);
            mHeaderLayout.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            mHeaderLayout.addView(header);
            notifyItemInserted(0);
        } else mHeaderLayout.addView(header);
        return mHeaderLayout.getChildCount() - 1;
    }

    public int getHeaderLayoutCount() { return mHeaderLayout == null ? 0 : 1; }

    public List<T> getData() { return mData; }

    public T getItem(int position) { return position >= 0 && position < mData.size() ? mData.get(position) : null; }

    public void setNewData(List<T> data) {
        mData = data == null ? new ArrayList<>() : data;
        notifyDataSetChanged();
    }

    public void addData(Collection<? extends T> newData) {
        int start = mData.size();
        mData.addAll(newData);
        notifyItemRangeInserted(start + getHeaderLayoutCount(), newData.size());
    }

    public void bindToRecyclerView(RecyclerView recyclerView) { recyclerView.setAdapter(this); }

    public OnItemClickListener getOnItemClickListener() { return onItemClickListener; }
    public void setOnItemClickListener(OnItemClickListener l) { onItemClickListener = l; }
    public OnItemChildClickListener getOnItemChildClickListener() { return onItemChildClickListener; }
    public void setOnItemChildClickListener(OnItemChildClickListener l) { onItemChildClickListener = l; }
}
