/*
 * Rejects any adapter that is not an f and sizes its height to the view of the page held in the
 * adapter's a field, plus vertical padding.
 */
package ru.yandex.lannovo.widget.ext.preferences;

import android.content.Context;
import android.support.v4.i.ad;
import android.support.v4.i.u;
import android.util.AttributeSet;
import android.view.View;

public class PreferencesViewPager extends ad {
    public PreferencesViewPager(Context context) {
        super(context);
    }

    public PreferencesViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setAdapter(u adapter) {
        // Null fails the instanceof test too, so getAdapter() never returns anything but an f or
        // null, which keeps the cast in onMeasure from failing.
        if (!(adapter instanceof f)) {
            throw new IllegalArgumentException("Adapter must be instance of PreferencesViewPagerAdapter");
        }
        super.setAdapter(adapter);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        f adapter = (f) getAdapter();
        d page;
        View view;
        // With no adapter, no page in a, or no view, the incoming height spec is used unchanged.
        if (adapter != null && (page = adapter.a) != null && (view = page.getView()) != null) {
            int paddingHorizontal = getPaddingLeft() + getPaddingRight();
            int paddingVertical = getPaddingTop() + getPaddingBottom();
            // For example, a 300px child with 8px top and bottom padding leads to an EXACTLY
            // height spec of 316.
            view.measure(
                    getChildMeasureSpec(widthMeasureSpec, paddingHorizontal, view.getLayoutParams().width),
                    getChildMeasureSpec(heightMeasureSpec, paddingVertical, view.getLayoutParams().height)
            );
            // Fit the pager height to the current page
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(view.getMeasuredHeight() + paddingVertical, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
