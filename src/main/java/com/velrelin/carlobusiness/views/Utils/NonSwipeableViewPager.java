/*
 * ViewPager that ignores all touch input, so pages change only when code sets them. It also swaps
 * its private scroller by reflection, so every animated page change lasts 350 ms.
 */
package com.velrelin.carlobusiness.views.Utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

import androidx.viewpager.widget.ViewPager;

import java.lang.reflect.Field;

public class NonSwipeableViewPager extends ViewPager {

    public NonSwipeableViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.configureScroller();
    }

    private void configureScroller() {
        try {
            // Depends on ViewPager's private field being named mScroller; if that lookup fails,
            // the stack trace is printed and the default scroller stays.
            Field viewpagerScroller = ViewPager.class.getDeclaredField("mScroller");
            viewpagerScroller.setAccessible(true);
            viewpagerScroller.set(this, this.new FixedSpeedScroller(getContext()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public class FixedSpeedScroller extends Scroller {
        public FixedSpeedScroller(Context context) {
            super(context, new DecelerateInterpolator());
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int duration) {
            // Every requested duration is replaced, so page animations always last 350 ms.
            duration = 350;
            super.startScroll(startX, startY, dx, dy, duration);
        }
    }

    @Override
        public boolean onTouchEvent(MotionEvent ev) {
            // Returning false here and in onInterceptTouchEvent means a swipe never moves the
            // pager.
            return false;
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent ev) {

            return false;
        }
}
