/*
 * Keeps items in the public data list and handles row clicks in one place: each bind tags the
 * row's view with its position and makes the adapter its click listener, so a subclass's onClick
 * can read the tag to find the item.
 */
package com.fenralia.app.newsmodule.activity.microlive;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fenralia.app.newsmodule.R;

import java.util.ArrayList;
import java.util.List;

/** RecyclerView adapter over a list; each bound row carries its position as tag R.id.recyclerItemTag and clicks go to onClick. */
public abstract class BaseRecyclerAdapterX<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {
    protected Context context;
    public List<T> data = new ArrayList<>();

    public BaseRecyclerAdapterX(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public View inflate(int layoutId, ViewGroup parent) {
        // attachToRoot is false so the RecyclerView attaches the row itself.
        return LayoutInflater.from(context).inflate(layoutId, parent, false);
    }

    public T getItem(int position) {
        return data.get(position);
    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The tag holds the position at this bind; a subclass that overrides onBindViewHolder must
        // call super to keep the tag and the listener.
        holder.itemView.setTag(R.id.recyclerItemTag, position);
        holder.itemView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
    }
}
