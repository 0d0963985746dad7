/*
 * Lays out the share labels as one row of GridView cells and forwards each tap by reflection to
 * the enclosing fragment. Every public method carrying AdapterViewItemClicked is called with the
 * grid, the cell, the position, the id and a ShareGridItem for the tapped label.
 */
package com.fenralia.app.newsmodule.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;
import android.widget.GridView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.fenralia.app.share.model.ShareGridItem;
import com.fenralia.app.share.utils.ShareGridDataUtil;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.lang.reflect.Method;

/**
 * Share grid of a detail page: one cell per share target. A click is handed to the hosting
 * fragment's method annotated {@link AdapterViewItemClicked}, with the clicked {@link ShareGridItem}.
 */
public class ShareComponent extends GridView {
    /**
     * Runtime retention is required; without it, isAnnotationPresent could not see the marker
     * while the app runs.
     */
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.METHOD)
    public @interface AdapterViewItemClicked {}

    public ShareComponent(Context context, AttributeSet attrs) {
        super(context, attrs);
        setNumColumns(ShareGridDataUtil.LABELS.size());
        setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, ShareGridDataUtil.LABELS));
        setOnItemClickListener((parent, view, position, id) -> {
            // findFragment throws when this view is not inside a fragment's view hierarchy.
            Fragment host = FragmentManager.findFragment(this);
            // getMethods lists only public methods, inherited ones included, in no fixed order, so
            // a non-public handler is never called.
            for (Method method : host.getClass().getMethods()) {
                if (!method.isAnnotationPresent(AdapterViewItemClicked.class)) continue;
                try {
                    method.invoke(host, parent, view, position, id, new ShareGridItem(ShareGridDataUtil.LABELS.get(position)));
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
            }
        });
    }
}
