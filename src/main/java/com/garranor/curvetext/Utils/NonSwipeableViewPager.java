/*
 * ViewPager that ignores all touches, so pages change only when code selects them. Its constructor
 * swaps the pager's internal scroller, found by reflection, for one that forces every scroll to
 * zero duration.
 */
package com.garranor.curvetext.Utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

import androidx.viewpager.widget.ViewPager;

import java.lang.reflect.Field;

public final class NonSwipeableViewPager extends ViewPager {

    public NonSwipeableViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setupScroller();
    }

    // Replaces ViewPager's private scroller field so page changes happen without animation
    private void setupScroller() {
        try {
            Class<?> viewpager = ViewPager.class;
            // If the field lookup or assignment fails, the stack trace is printed and the default
            // animated scroller stays in place.
            Field scroller = viewpager.getDeclaredField("mScroller");
            scroller.setAccessible(true);
            FixedSpeedScroller fixedSpeedScroller = new FixedSpeedScroller(this.getContext());
            scroller.set(this, fixedSpeedScroller);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Returning false keeps touches with the child views rather than letting the pager take
        // them for a swipe.
        return false;
    }

    public boolean onTouchEvent(MotionEvent event) {
        // Touches that reach the pager are not consumed, so a drag never moves the page.
        return false;
    }

    public static final class FixedSpeedScroller extends Scroller {

        public FixedSpeedScroller(Context context) {
            super(context, new DecelerateInterpolator());
        }

        public void startScroll(int startX, int startY, int dx, int dy, int duration) {
            // Whatever duration the pager asks for, 0 is passed, so the scroll ends at once and
            // the interpolator has no visible effect.
            super.startScroll(startX, startY, dx, dy, 0);
        }
    }
}
