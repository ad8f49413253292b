/*
 * ViewPager whose height follows the page currently shown. Before the normal measure pass it
 * measures the current fragment's view and fixes the pager height to that view's height plus
 * vertical padding. Only an InformerLinesPagerAdapter is accepted, because onMeasure casts the
 * adapter to that type.
 */
package ru.yandex.lannovo.widget.ext.preferences.informerlines;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

public class PreferencesViewPager extends ViewPager {

    public PreferencesViewPager(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        InformerLinesPagerAdapter adapter = (InformerLinesPagerAdapter) getAdapter();

        // With no adapter, no current fragment or no view yet, the incoming height spec is used
        // unchanged.
        if (adapter != null) {
            final Fragment activeFragment = adapter.getCurrentFragment();

            if (activeFragment != null) {
                final View activeFragmentView = activeFragment.getView();
                if (activeFragmentView != null) {
                    int wPadding =  getPaddingLeft() + getPaddingRight();
                    int hPadding = getPaddingTop() + getPaddingBottom();

                    // Child specs come from the pager's specs, its padding and the view's layout
                    // params, so a wrap_content height is measured to fit its content.
                    activeFragmentView.measure(
                            getChildMeasureSpec(widthMeasureSpec, wPadding,
                                    activeFragmentView.getLayoutParams().width),
                            getChildMeasureSpec(heightMeasureSpec, hPadding,
                                    activeFragmentView.getLayoutParams().height)
                    );

                    // Example: content 300px tall with 8px top and 8px bottom padding gives an
                    // EXACTLY spec of 316px.
                    heightMeasureSpec = MeasureSpec.makeMeasureSpec(
                            activeFragmentView.getMeasuredHeight() + hPadding, MeasureSpec.EXACTLY);
                }
            }
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void setAdapter(final PagerAdapter adapter) {
        if (!(adapter instanceof InformerLinesPagerAdapter)) {
            throw new IllegalArgumentException("Adapter must be instance of PreferencesViewPagerAdapter");
        }

        super.setAdapter(adapter);
    }
}
