// Stand-in for MagicIndicator's CommonNavigator: a scrollable row of title views with an indicator under them.
package net.lucode.hackware.magicindicator.buildins.commonnavigator;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import java.util.ArrayList;
import java.util.List;

public class CommonNavigator extends FrameLayout {
    private CommonNavigatorAdapter adapter;
    private boolean reselectWhenLayout = true;
    private final List<View> titles = new ArrayList<>();
    private IPagerIndicator indicator;
    private int selected;

    public CommonNavigator(Context context) { super(context); }

    public boolean isReselectWhenLayout() { return reselectWhenLayout; }
    public void setReselectWhenLayout(boolean reselect) { reselectWhenLayout = reselect; }
    public CommonNavigatorAdapter getAdapter() { return adapter; }
    /**
     * Only stores the adapter; the library's navigator also listens for data-set changes, which
     * this stub's adapter has no way to send.
     */
    public void setAdapter(CommonNavigatorAdapter adapter) { this.adapter = adapter; }

    public void build() {
        removeAllViews();
        titles.clear();
        HorizontalScrollView scroll = new HorizontalScrollView(getContext());
        scroll.setHorizontalScrollBarEnabled(false);
        FrameLayout content = new FrameLayout(getContext());
        LinearLayout row = new LinearLayout(getContext());
        for (int i = 0; i < adapter.getCount(); i++) {
            View title = (View) adapter.getTitleView(getContext(), i);
            titles.add(title);
            row.addView(title, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        indicator = adapter.getIndicator(getContext());
        content.addView(row, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        if (indicator != null) content.addView((View) indicator, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        scroll.addView(content, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        addView(scroll, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        if (reselectWhenLayout || selected >= titles.size()) selected = 0;
        onPageSelected(selected);
    }

    @Override protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        onPageScrolled(selected, 0f);
    }

    public void onPageScrolled(int position, float positionOffset) {
        if (indicator != null) indicator.onPageScrolled(titles, position, positionOffset);
    }

    /**
     * The scroll view is never moved, so a selected title off screen stays hidden; the library
     * scrolls its row to follow the selection.
     */
    public void onPageSelected(int position) {
        selected = position;
        for (int i = 0; i < titles.size(); i++) {
            if (i == position) ((IPagerTitleView) titles.get(i)).onSelected(i, titles.size());
            else ((IPagerTitleView) titles.get(i)).onDeselected(i, titles.size());
        }
        onPageScrolled(position, 0f);
    }
}
