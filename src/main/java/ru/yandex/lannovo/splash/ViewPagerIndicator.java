/*
 * Row of dot images that mirrors a ViewPager: one dot per adapter page, with the current page's
 * dot selected. setViewPager registers an adapter observer and a page listener and builds the
 * dots. Each adapter change rebuilds all the dots, and selecting a page moves the selected flag
 * between them. detachViewPager must run before another pager is set.
 */
package ru.yandex.lannovo.splash;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.yandex.widget.R;

public class ViewPagerIndicator extends LinearLayout implements ViewPager.OnPageChangeListener {
    private ViewPager pager;
    private int selectedPosition;

    /**
     * Rebuilds on both change and invalidation, so the number of dots follows the adapter's
     * getCount.
     */
    private final DataSetObserver dataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            super.onChanged();
            rebuildDots();
        }

        @Override
        public void onInvalidated() {
            super.onInvalidated();
            rebuildDots();
        }
    };

    public ViewPagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public final void onPageSelected(int position) {
        // Selecting the same page again changes nothing. Precondition: rebuildDots has created a
        // child for both positions, because dots are found by child index.
        int lastSelection = selectedPosition;
        if (lastSelection != position) {
            getChildAt(lastSelection).setSelected(false);
            getChildAt(position).setSelected(true);
            selectedPosition = position;
        }
    }

    @Override
    public final void onPageScrollStateChanged(int state) {
    }

    final void rebuildDots() {
        setGravity(Gravity.CENTER);
        // Old dots are cleared first, so with no pager or no adapter the row ends up empty.
        removeAllViews();
        if (pager == null) {
            return;
        }
        PagerAdapter pagerAdapter = pager.getAdapter();
        if (pagerAdapter == null) {
            return;
        }
        int pageCount = pagerAdapter.getCount();
        // Takes the selection from the pager again, since the current page may have changed along
        // with the adapter.
        selectedPosition = pager.getCurrentItem();
        for (int i = 0; i < pageCount; i++) {
            ImageView imageView = new ImageView(getContext());
            imageView.setImageResource(R.drawable.page_indicator);
            if (selectedPosition == i) {
                imageView.setSelected(true);
            }
            // addViewInLayout does not request a layout for each child; the single requestLayout
            // after the loop covers them all.
            addViewInLayout(imageView, i, generateDefaultLayoutParams());
        }
        requestLayout();
    }

    /**
     * Forget old ViewPager instance
     */
    public final void detachViewPager() {
        // Does nothing when no pager is attached, so it can be called before every setViewPager.
        if (pager != null) {
            pager.removeOnPageChangeListener(this);
            // Unregisters from whatever adapter the pager holds now, so this must run before the
            // pager's adapter is replaced.
            PagerAdapter adapter = pager.getAdapter();
            if (adapter != null) {
                adapter.unregisterDataSetObserver(dataObserver);
            }
            pager = null;
        }
    }

    @Override
    protected final LayoutParams generateDefaultLayoutParams() {
        //noinspection WrongConstant
        LayoutParams layoutParams =
                new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        // Each dot is wrap-content wide and full height, centered, with equal left and right
        // margins from view_pager_indicator_margin.
        layoutParams.gravity = Gravity.CENTER;
        layoutParams.leftMargin = layoutParams.rightMargin = getResources()
                .getDimensionPixelSize(R.dimen.view_pager_indicator_margin);
        return layoutParams;
    }

    /**
     * Initialize this indicator with its ViewPager
     *
     * @param pager view pager
     */
    public void setViewPager(ViewPager pager) {
        // The pager needs an adapter before this call, because the observer is registered on that
        // adapter.
        if (pager.getAdapter() == null) {
            throw new IllegalArgumentException("ViewPager doesn't have adapter");
        }
        // Only one pager at a time: detachViewPager must run before a second pager can be set.
        if (this.pager != null) {
            throw new IllegalStateException("ViewPager already set. Call resetViewPager() first");
        }
        this.pager = pager;
        pager.getAdapter().registerDataSetObserver(dataObserver);
        pager.addOnPageChangeListener(this);
        rebuildDots();
    }
}
