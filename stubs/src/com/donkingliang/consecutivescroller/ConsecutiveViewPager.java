// Stand-in for ConsecutiveScroller's ConsecutiveViewPager (used here as a plain ViewPager).
package com.donkingliang.consecutivescroller;

import android.content.Context;
import android.util.AttributeSet;
import androidx.viewpager.widget.ViewPager;

public class ConsecutiveViewPager extends ViewPager {
    public ConsecutiveViewPager(Context context) { super(context); }
    public ConsecutiveViewPager(Context context, AttributeSet attrs) { super(context, attrs); }
}
