// Stand-in for SwipeMenuListView (com.baoyz): a ListView that records its swipe direction.
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class SwipeMenuListView extends ListView {
    public static final int DIRECTION_LEFT = 1;
    public static final int DIRECTION_RIGHT = -1;
    private int direction = DIRECTION_LEFT;

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Only stored; this stub shows no swipe menu.
     */
    public void setSwipeDirection(int direction) {
        this.direction = direction;
    }
}
