/*
 * A ViewPager that ignores user drags while swiping is disabled. When the parent does not fix its
 * height, it sizes itself to its tallest child.
 */
package ru.yandex.lannovo.splash;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * Splash pager: as high as its tallest page, and swiped only while swiping is enabled.
 */
public class WrapContentViewPager extends ViewPager {
    private boolean swipeEnabled = true;

    public WrapContentViewPager(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSwipeEnabled(final boolean swipeEnabled) {
        this.swipeEnabled = swipeEnabled;
    }

    @Override
    public boolean onInterceptTouchEvent(final MotionEvent ev) {
        // Returning false here and in onTouchEvent keeps drags from turning pages; code can still
        // change the page.
        return swipeEnabled && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(final MotionEvent ev) {
        return swipeEnabled && super.onTouchEvent(ev);
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, int heightMeasureSpec) {
        // An EXACTLY height was decided by the parent, so measuring is left to ViewPager
        // unchanged.
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            int height = 0;
            for (int i = 0; i < getChildCount(); i++) {
                final View child = getChildAt(i);
                // An UNSPECIFIED height lets each child report its natural height. For example,
                // pages of 120 and 300 px with 8 px top and bottom padding yield an exact 316 px.
                child.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                height = Math.max(height, child.getMeasuredHeight());
            }
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(
                    height + getPaddingTop() + getPaddingBottom(), MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
