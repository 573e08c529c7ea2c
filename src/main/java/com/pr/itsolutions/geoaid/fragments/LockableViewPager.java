/*
 * ViewPager whose swipe paging can be switched off; while disabled, both touch handlers return
 * false without calling the ViewPager, so gestures are neither intercepted nor consumed.
 */
package com.pr.itsolutions.geoaid.fragments;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class LockableViewPager extends ViewPager {

    private boolean swipeEnabled = true;

    public LockableViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The short-circuit skips super entirely, so child views keep the events.
        return swipeEnabled && super.onInterceptTouchEvent(ev);

    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return swipeEnabled && super.onTouchEvent(ev);

    }

    public void setSwipeable(boolean swipeable) {
        this.swipeEnabled = swipeable;
    }
}
