/*
 * Arranges text suggestions from an adapter as a left-to-right flow of TextViews that wraps into
 * at most maxLines rows, with one fact panel below them and an optional divider at the bottom. A
 * measure pass binds adapter items to child views (populateChildren) only when the data, text size
 * or available width changes; otherwise it re-measures the rows it already has (measureRows).
 * onLayout then places children using the same wrapping rule. The fact panel is child 0 and the
 * divider, when enabled, follows it, so suggestion views start at getConstantChildViewCount().
 * Suggestion views that drop out go to a pool of at most ten, and the next pass reuses them.
 */
package ru.yandex.lannovo.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.Observable;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import junit.framework.Assert;

import ru.yandex.android.searchlib.res.R;
import ru.yandex.lannovo.search.suggest.Suggest;

public class InstantSuggestView extends ViewGroup implements View.OnAttachStateChangeListener {
    /**
     * Shared output of measureRows and populateChildren, reused on each pass. Its left/top stay 0,
     * so width() equals right and height() equals bottom.
     */
    private final Rect contentRect = new Rect();

    /**
     * Pool of detached suggestion TextViews that is refilled when rows shrink and drained before
     * new views are created.
     */
    private final ViewRecycler recycler;

    @Nullable
    private SuggestAdapter suggestAdapter;

    /**
     * Read by each suggestion view's click handler when the click happens, so replacing it also
     * affects views that already exist.
     */
    @Nullable
    /* package */ SuggestClickListener suggestClickListener;
    @Nullable
    /* package */ SuggestClickListener factClickListener;

    @Nullable
    private FactAdapter factAdapter;

    /* package */ boolean needsRelayout = false;

    /**
     * Maximum number of suggestion rows; items that would start row maxLines+1 are dropped.
     */
    private int maxLines;
    private int lineSpacing;
    private int suggestMargin;
    /* package */ int suggestTextColor;
    @Nullable
    /* package */ Drawable suggestBackground;
    /* package */ int suggestTextSize;

    /**
     * Content width used by the last full rebind; a different width triggers rebinding because
     * rows wrap differently.
     */
    private int lastMeasuredWidth;

    /**
     * Inner padding around the suggestion rows, on top of the view's own padding. The fact panel
     * and divider ignore the horizontal part.
     */
    private int rowPaddingStart;
    private int rowPaddingEnd;
    private int rowPaddingTop;
    private int rowPaddingBottom;

    @Nullable
    private View factView;

    /**
     * When true, bottomDivider is created in readAttributes and added as the last constant child
     * on first attach.
     */
    private boolean showBottomDivider;
    @Nullable
    private View bottomDivider;

    public InstantSuggestView(final Context context) {
        this(context, null);
    }

    public InstantSuggestView(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The defaults below hold unless a styled attribute overrides them in readAttributes, which
     * runs last for that reason.
     */
    public InstantSuggestView(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        recycler = new ViewRecycler();

        maxLines = 2;
        lineSpacing = 0;
        suggestMargin = 0;
        suggestTextColor = Color.BLACK;
        suggestBackground = null;
        lastMeasuredWidth = 0;
        rowPaddingStart = 0;
        rowPaddingEnd = 0;
        rowPaddingTop = 0;
        rowPaddingBottom = 0;
        showBottomDivider = false;
        addOnAttachStateChangeListener(this);


        // Default text size is 14dp in pixels, clamped to at least 1px so a tiny density cannot
        // yield size 0.
        final DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        suggestTextSize = Math.max(1, (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 14, displayMetrics));

        readAttributes(context, attrs, defStyleAttr);
    }

    /**
     * Walks only the attributes actually present in the typed array, so absent ones keep the
     * constructor defaults.
     */
    private void readAttributes(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        final TypedArray ta = context.obtainStyledAttributes(
                attrs, R.styleable.LannovoInstantSuggestView, defStyleAttr, R.style.LannovoSuggest_Instant_List);
        if (ta != null) {
            for (int i = 0; i < ta.getIndexCount(); i++) {
                final int index = ta.getIndex(i);

                if (index == R.styleable.LannovoInstantSuggestView_lannovo_maxLines) {
                    maxLines = ta.getInteger(index, 2);
                } else if (index == R.styleable.LannovoInstantSuggestView_lannovo_suggestMargin) {
                    suggestMargin = ta.getDimensionPixelSize(index, 0);
                } else if (index == R.styleable.LannovoInstantSuggestView_lannovo_lineSpacing) {
                    lineSpacing = ta.getDimensionPixelSize(index, 0);
                } else if (index == R.styleable.LannovoInstantSuggestView_lannovo_suggestTextSize) {
                    // Calls setSuggestTextSize only on a change. During construction it has no
                    // children yet, so it only stores the value and requests layout.
                    final int suggestTextSize = ta.getDimensionPixelSize(index, this.suggestTextSize);
                    if (suggestTextSize != this.suggestTextSize) {
                        setSuggestTextSize(suggestTextSize);
                    }
                } else if (index == R.styleable.LannovoInstantSuggestView_lannovo_suggestBackground) {
                    suggestBackground = ta.getDrawable(index);
                } else if (index == R.styleable.LannovoInstantSuggestView_lannovo_suggestTextColor) {
                    suggestTextColor = ta.getColor(index, Color.BLACK);
                } else if (index == R.styleable.LannovoInstantSuggestView_lannovo_suggestRowPadding) {
                    rowPaddingStart = ta.getDimensionPixelSize(
                            R.styleable.LannovoInstantSuggestView_lannovo_suggestRowPadding, 0);
                    rowPaddingEnd = rowPaddingStart;
                    rowPaddingTop = rowPaddingStart;
                    rowPaddingBottom = rowPaddingStart;
                } else if (index == R.styleable.LannovoInstantSuggestView_lannovo_suggestRowPaddingTop) {
                    rowPaddingTop = ta.getDimensionPixelSize(
                            index, 0);
                } else if (index == R.styleable.LannovoInstantSuggestView_lannovo_suggestRowPaddingBottom) {
                    rowPaddingBottom = ta.getDimensionPixelSize(
                            index, 0);
                } else if (index == R.styleable.LannovoInstantSuggestView_lannovo_suggestRowPaddingStart) {
                    rowPaddingStart = ta.getDimensionPixelSize(index, 0);
                } else if (index == R.styleable.LannovoInstantSuggestView_lannovo_suggestRowPaddingEnd) {
                    rowPaddingEnd = ta.getDimensionPixelSize(index, 0);
                } else if (index == R.styleable.LannovoInstantSuggestView_lannovo_showBottomDivider) {
                    showBottomDivider = ta.getBoolean(index, false);
                    if (showBottomDivider) {
                        bottomDivider = new View(context);
                        // Divider size and color are read directly by their indices, independent
                        // of where they fall in the loop. Both default to 0, which gives an
                        // invisible zero-height divider.
                        final int bottomDividerSize = ta.getDimensionPixelSize(
                                R.styleable.LannovoInstantSuggestView_lannovo_bottomDividerSize, 0);
                        final ViewGroup.LayoutParams layoutParams = new LayoutParams(
                                LayoutParams.MATCH_PARENT, bottomDividerSize);
                        bottomDivider.setLayoutParams(layoutParams);
                        final int bottomDividerColor = ta.getColor(
                                R.styleable.LannovoInstantSuggestView_lannovo_bottomDividerColor, 0);
                        bottomDivider.setBackgroundColor(bottomDividerColor);
                    }
                }
            }
            // The typed array must be recycled once all values are read; after this call it cannot
            // be used.
            ta.recycle();
        }
    }

    /**
     * Unregisters from the old adapter first, so its dispatchChanged no longer reaches this view.
     * android.database.Observable throws if the same observer is registered twice without this.
     * Null detaches all data.
     */
    public void setAdapter(@Nullable final SuggestAdapter adapter) {
        if (suggestAdapter != null) {
            suggestAdapter.unregisterObserver(adapterObserver);
        }

        suggestAdapter = adapter;

        if (suggestAdapter != null) {
            suggestAdapter.registerObserver(adapterObserver);
        }

        // Width may be unchanged, so the flag is what makes the next measure rebind from the new
        // adapter.
        needsRelayout = true;

        requestLayout();
    }

    /**
     * Requires a non-null adapter, because createView is called on it directly. The old panel is
     * removed and the new one inserted at index 0, which keeps it the first constant child.
     */
    public void setFactAdapter(final FactAdapter factAdapter) {
        this.factAdapter = factAdapter;
        if (factView != null) {
            removeViewInLayout(factView);
        }
        factView = this.factAdapter.createView(getContext(), this);
        addViewInLayout(factView, 0, factView.getLayoutParams());
        // The tag read here is the Suggest that populateChildren attached during binding.
        factView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {
                final Suggest factSuggest = (Suggest) v.getTag();
                if (factClickListener != null) {
                    factClickListener.onSuggestClick(factSuggest);
                }
            }
        });

        needsRelayout = true;

        requestLayout();
    }

    /**
     * Applies the size in pixels to suggestion children and to pooled views alike, so reused views
     * match new ones. Constant children are skipped by starting at getConstantChildViewCount().
     */
    public void setSuggestTextSize(final int size) {
        suggestTextSize = size;
        for (int i = getConstantChildViewCount(); i < getChildCount(); i++) {
            ((TextView) getChildAt(i)).setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        }
        for (final TextView view : recycler.views) {
            view.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        }

        needsRelayout = true;

        requestLayout();
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        // Both totals include the view's own padding and the row padding. For example, padding 8
        // per side plus row padding 4 per side gives horizontal 24.
        final int horizontalPadding = getPaddingLeft() + getPaddingRight() + rowPaddingStart + rowPaddingEnd;
        final int verticalPadding = getPaddingTop() + getPaddingBottom() + rowPaddingTop + rowPaddingBottom;

        int availableWidth;
        switch (MeasureSpec.getMode(widthMeasureSpec)) {
            case MeasureSpec.EXACTLY:
            case MeasureSpec.AT_MOST:
                // Clamped at 0 so padding wider than the spec cannot produce a negative wrap
                // width.
                availableWidth = MeasureSpec.getSize(widthMeasureSpec) - horizontalPadding;
                availableWidth = Math.max(availableWidth, 0);
                break;
            case MeasureSpec.UNSPECIFIED:
                // With no width limit, nothing ever wraps and all suggestions sit on one row.
                availableWidth = Integer.MAX_VALUE;
                break;
            default:
                availableWidth = Integer.MAX_VALUE;
                break;
        }

        final Rect contentRect;
        // A full rebind recomputes rows and also fills contentRect, so that result is reused
        // directly. Otherwise the existing measured children are only re-flowed.
        if (needsRelayout || lastMeasuredWidth != availableWidth) {
            populateChildren(widthMeasureSpec, heightMeasureSpec, availableWidth);

            contentRect = this.contentRect;
            needsRelayout = false;
            lastMeasuredWidth = availableWidth;

            // Rebinding changes text and visibility, so the view is redrawn.
            invalidate();
        } else {
            contentRect = measureRows(availableWidth);
        }

        switch (MeasureSpec.getMode(widthMeasureSpec)) {
            case MeasureSpec.EXACTLY:
                contentRect.right = MeasureSpec.getSize(widthMeasureSpec);
                break;
            case MeasureSpec.AT_MOST:
                // AT_MOST uses the content width plus padding, capped at the spec. For example,
                // content 230 plus padding 24 with a limit of 300 gives 254.
                contentRect.right = Math.min(contentRect.right + horizontalPadding, MeasureSpec.getSize(widthMeasureSpec));
                break;
            case MeasureSpec.UNSPECIFIED:
                contentRect.right += horizontalPadding;
                break;
            default:
                Assert.fail("Unknown mode:" + MeasureSpec.getMode(widthMeasureSpec));
                break;
        }

        switch (MeasureSpec.getMode(heightMeasureSpec)) {
            case MeasureSpec.EXACTLY:
                contentRect.bottom = MeasureSpec.getSize(heightMeasureSpec);
                break;
            case MeasureSpec.AT_MOST:
                // Empty content measures 0 tall instead of padding-only, so an empty list takes no
                // vertical space.
                contentRect.bottom = contentRect.height() != 0 ?
                                     contentRect.bottom + verticalPadding :
                                     0;
                contentRect.bottom = Math.min(contentRect.bottom, MeasureSpec.getSize(heightMeasureSpec));
                break;
            case MeasureSpec.UNSPECIFIED:
                // UNSPECIFIED height likewise adds padding only when there is content.
                contentRect.bottom += contentRect.height() != 0 ? verticalPadding : 0;
                break;
            default:
                Assert.fail("Unknown measureSpec" + MeasureSpec.getMode(heightMeasureSpec));
                break;
        }

        setMeasuredDimension(contentRect.width(), contentRect.height());
    }

    /**
     * Repeats the wrap decision from measuring, against the measured width minus right padding, so
     * children land on the same rows that were sized. Requires factView to exist, which is ensured
     * by attach or setFactAdapter.
     */
    @Override
    protected void onLayout(final boolean changed, final int l, final int t, final int r, final int b) {
        int x = getPaddingLeft() + rowPaddingStart;
        int y = getPaddingTop() + rowPaddingTop;

        int maxChildHeight = 0;
        // populateChildren has already removed the views beyond maxLines, so this loop places all
        // remaining suggestion children. maxLines of 0 or less skips them.
        for (int i = getConstantChildViewCount(); i < getChildCount() && maxLines > 0; i++) {
            final View child = getChildAt(i);
            // A child that does not fit moves to a new row below the tallest child of the current
            // row, plus lineSpacing.
            if (x + child.getMeasuredWidth() > getMeasuredWidth() - getPaddingRight() - rowPaddingEnd) {
                x = getPaddingLeft() + rowPaddingStart;
                y += maxChildHeight + lineSpacing;
                maxChildHeight = 0;
            }
            child.layout(x, y, x + child.getMeasuredWidth(), y + child.getMeasuredHeight());
            x += child.getMeasuredWidth() + suggestMargin;

            maxChildHeight = Math.max(maxChildHeight, child.getMeasuredHeight());
        }

        // The fact panel starts under the last row and its bottom row padding.
        y += maxChildHeight + rowPaddingBottom;

        if (factView.getVisibility() != GONE) {
            // The fact panel and divider use only the view's own left padding, not
            // rowPaddingStart.
            x = getPaddingLeft();
            factView.layout(x, y, x + factView.getMeasuredWidth(), y + factView.getMeasuredHeight());

            y += factView.getMeasuredHeight();
        }
        if (showBottomDivider) {
            x = getPaddingLeft();
            bottomDivider.layout(x, y, x + bottomDivider.getMeasuredWidth(), y + bottomDivider.getMeasuredHeight());
        }
    }

    /**
     * Counts the fixed children at the front (the fact panel, plus the divider when enabled) that
     * come before the suggestion views.
     */
    private int getConstantChildViewCount() {
        if (showBottomDivider) {
            return 2;
        } else {
            return 1;
        }
    }

    /**
     * Returns the first item with a non-empty fact, or null for an empty adapter or one without
     * facts.
     */
    private static Suggest findFirstFact(final SuggestAdapter adapter) {
        final int suggestSize = adapter.getCount();
        for (int i = 0; i < suggestSize; i++) {
            final Suggest suggest = adapter.getItem(i);
            if (!TextUtils.isEmpty(suggest.fact)) {
                return suggest;
            }
        }
        return null;
    }

    /**
     * Re-flows the already measured suggestion children without rebinding or re-measuring them. It
     * follows the same arithmetic as populateChildren but has no row limit, because surplus views
     * were already removed.
     */
    private Rect measureRows(final int availableWidth) {
        contentRect.setEmpty();

        int x = 0;
        int maxChildHeight = 0;

        for (int i = getConstantChildViewCount(); i < getChildCount(); i++) {
            final View child = getChildAt(i);
            // Example: width 300, margin 10, children 100, 120 and 90 wide. x becomes 110, then
            // 240; the third child needs 330, so it wraps with right = 230 and x restarts at 100.
            if (x + child.getMeasuredWidth() > availableWidth) {
                // переносим на новую строчку
                contentRect.right = Math.max(contentRect.right, x - suggestMargin);
                contentRect.bottom += maxChildHeight + lineSpacing; // +1 строка
                x = child.getMeasuredWidth() + suggestMargin;
                maxChildHeight = child.getMeasuredHeight();
            } else {
                // ложим на существующую строчку
                x += child.getMeasuredWidth() + suggestMargin;
                maxChildHeight = Math.max(maxChildHeight, child.getMeasuredHeight());
            }
        }
        // Closes the last row. Subtracting suggestMargin drops the trailing margin added after the
        // final child.
        contentRect.right = Math.max(contentRect.right, x - suggestMargin);
        contentRect.bottom += maxChildHeight;

        if (factView.getVisibility() != GONE) {
            contentRect.bottom += factView.getMeasuredHeight();
        }

        if (showBottomDivider && bottomDivider.getVisibility() != GONE) {
            contentRect.bottom += bottomDivider.getMeasuredHeight();
        }

        return contentRect;
    }

    /**
     * Binds adapter items to suggestion children, reusing existing children in order and then
     * pooled views, measures each one, and computes the content size into contentRect. It then
     * shows or hides the fact panel and divider.
     */
    private int populateChildren(
            final int widthMeasureSpec,
            final int heightMeasureSpec,
            final int availableWidth) {
        // Suggestion children start after the constant children, and this cursor counts how many
        // are bound.
        int childCursor = getConstantChildViewCount();

        int maxChildHeight = 0;
        int rows = 0;

        contentRect.setEmpty();

        int suggestCount = 0;
        int x = 0;

        if (suggestAdapter != null) {
            final int count = suggestAdapter.getCount();
            for (int i = 0; i < count; i++) {
                final Suggest suggest = suggestAdapter.getItem(i);

                // Items carrying a fact go to the fact panel instead, and items with empty text
                // get no view.
                if (!TextUtils.isEmpty(suggest.fact) /*fact*/
                        || TextUtils.isEmpty(suggest.text)) {
                    continue;
                }
                suggestCount++;

                // The existing child at the cursor is reused first. Only when none is left does a
                // view come from the pool or get created.
                final TextView suggestView = childCursor < getChildCount() ?
                                             (TextView) getChildAt(childCursor) :
                                             recycler.obtainRecycledView(getContext(), suggestTextColor,
                                                                         suggestTextSize, suggestBackground);
                // Pooled or newly created views have no parent and must be added. addViewInLayout
                // avoids requesting another layout while measuring.
                if (suggestView.getParent() == null) {
                    addViewInLayout(suggestView, -1, new LayoutParams(
                            LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
                }

                suggestView.setText(suggest.text);
                suggestView.setTag(suggest);

                measureChild(suggestView, widthMeasureSpec, heightMeasureSpec);

                if (x + suggestView.getMeasuredWidth() > availableWidth) {
                    // переносим на новую строчку
                    rows++;
                    // rows counts wraps, so with maxLines 2 the second wrap breaks out. The view
                    // that caused it was already added but not counted by childCursor, so
                    // removeViewsFrom drops it.
                    if (rows == maxLines) {
                        break;
                    }

                    contentRect.right = Math.max(contentRect.right, x - suggestMargin);
                    contentRect.bottom += maxChildHeight + lineSpacing; // +1 строка
                    x = suggestView.getMeasuredWidth() + suggestMargin;
                    maxChildHeight = suggestView.getMeasuredHeight();
                } else {
                    // ложим на существующую строчку
                    x += suggestView.getMeasuredWidth() + suggestMargin;
                    maxChildHeight = Math.max(maxChildHeight, suggestView.getMeasuredHeight());
                }

                childCursor++;
            }

            // Удаляем оставшиеся лишние дочерние view
            removeViewsFrom(childCursor);
            contentRect.right = Math.max(contentRect.right, x - suggestMargin);
            contentRect.bottom += maxChildHeight;

            // Only the first fact item is shown. The panel is hidden (GONE) when there is none,
            // which measureRows and onLayout then skip.
            final Suggest fact = findFirstFact(suggestAdapter);
            if (fact != null) {
                factView.setVisibility(VISIBLE);
                // Assumes a fact adapter is set, which attach guarantees by installing the default
                // one.
                factAdapter.bindView(getContext(), factView, fact);
                factView.setTag(fact);

                measureChild(factView, widthMeasureSpec, heightMeasureSpec);
                contentRect.bottom += factView.getMeasuredHeight();
            } else {
                factView.setVisibility(GONE);
            }

            if (showBottomDivider) { // bottom divider рисуется только если есть подсказки!
                if (suggestCount > 0) {
                    bottomDivider.setVisibility(VISIBLE);
                    measureChild(bottomDivider, widthMeasureSpec, heightMeasureSpec);
                    contentRect.bottom += bottomDivider.getMeasuredHeight();
                } else {
                    bottomDivider.setVisibility(GONE);
                }
            }
        }

        return childCursor;
    }

    /**
     * Removes from the end back to childCursor so that indices below the cursor stay valid. Each
     * removed view goes to the pool first, which keeps it only if there is room.
     */
    private void removeViewsFrom(final int childCursor) {
        while (getChildCount() > childCursor) {
            final TextView detachedChild = (TextView) getChildAt(getChildCount() - 1);
            recycler.recycleViewInternal(detachedChild);
            removeViewInLayout(detachedChild);
        }
    }

    public void setSuggestClickListener(final SuggestClickListener suggestClickListener) {
        this.suggestClickListener = suggestClickListener;
    }

    public void setFactClickListener(final SuggestClickListener factClickListener) {
        this.factClickListener = factClickListener;
    }

    /**
     * Runs its setup once: it installs the default fact panel if none was set and appends the
     * divider, then unregisters itself so later attaches do not add these again.
     */
    @Override
    public void onViewAttachedToWindow(final View v) {
        if (factAdapter == null) {
            setFactAdapter(new DefaultFactAdapter());
        }
        if (showBottomDivider) {
            addViewInLayout(bottomDivider, -1, bottomDivider.getLayoutParams());
        }
        removeOnAttachStateChangeListener(this);
    }

    @Override
    public void onViewDetachedFromWindow(final View v) {
        // intentionally empty
    }

    /**
     * Pool of suggestion TextViews that lets rebinding avoid inflating new views when the number
     * of suggestions changes.
     */
    private final class ViewRecycler {
        /**
         * Views recycled while the pool holds ten are simply dropped.
         */
        private final int MAX_SIZE = 10;
        private final List<TextView> views;

        ViewRecycler() {
            views = new ArrayList<>(MAX_SIZE);
        }

        public TextView obtainRecycledView(
                final Context context,
                final int suggestTextColor,
                final int suggestTextSize,
                @Nullable
                final Drawable suggestBackground) {

            // Color, size, background and click listener are set only when a view is first
            // created. Pooled views keep the values they were built with, except the size, which
            // setSuggestTextSize updates.
            final TextView recycled;
            if (views.isEmpty()) {
                recycled = new TextView(context);
                recycled.setTextColor(suggestTextColor);
                recycled.setTextSize(TypedValue.COMPLEX_UNIT_PX, suggestTextSize);
                recycled.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        if (suggestClickListener != null) {
                            suggestClickListener.onSuggestClick((Suggest) v.getTag());
                        }
                    }
                });
                if (suggestBackground != null) {
                    // mutate() before copying gives each suggestion its own background instance,
                    // so pressed or other state on one view does not show on the others.
                    recycled.setBackgroundDrawable(suggestBackground.mutate().getConstantState().newDrawable());
                }
            } else {
                // Takes the oldest pooled view; it still has its click listener and styling from
                // when it was created.
                recycled = views.remove(0);
            }
            return recycled;
        }

        public void recycleViewInternal(final TextView view) {
            if (views.size() < MAX_SIZE) {
                views.add(view);
            }
        }
    }

    /**
     * Data source for suggestions. Subclasses call dispatchChanged after changing data so that
     * registered views rebind.
     */
    public static abstract class SuggestAdapter extends Observable<AdapterObserver> {
        public abstract int getCount();

        public abstract Suggest getItem(int position);

        public final void dispatchChanged() {
            // Notifies every registered observer in turn; this view's observer only marks it dirty
            // and requests layout.
            for (final AdapterObserver observer : mObservers) {
                observer.onChanged();
            }
        }
    }

    /**
     * Deferred rather than rebinding here: the actual work happens in the next onMeasure, because
     * needsRelayout is set.
     */
    private final AdapterObserver adapterObserver = new AdapterObserver() {
        @Override
        public void onChanged() {
            needsRelayout = true;
            requestLayout();
        }
    };

    public static abstract class AdapterObserver {
        public void onChanged() {
            // nop
        }
    }

    public interface SuggestClickListener {

        void onSuggestClick(Suggest suggest);
    }

    /**
     * Builds the fact panel once with createView, then fills it with bindView on each rebind that
     * finds a fact.
     */
    public interface FactAdapter {
        @NonNull
        View createView(final Context context, final ViewGroup parent);

        void bindView(final Context context, final View view, final Suggest fact);

    }

    private static final class DefaultFactAdapter implements FactAdapter {
        @NonNull
        @Override
        public View createView(final Context context, final ViewGroup parent) {
            // Inflated with attachToRoot false so the layout params from the XML root are kept and
            // passed to addViewInLayout.
            return LayoutInflater.from(context).inflate(R.layout.lannovo_suggest_fact, parent, false);
        }

        @Override
        public void bindView(final Context context, final View view, final Suggest fact) {
            final TextView factQuery = (TextView) view.findViewById(R.id.fact_query);
            CharSequence factQueryText = fact.query;

            // When the fact has a link, the whole query is underlined and tinted with the link
            // color; otherwise the plain text is shown.
            if (fact.link != null) {
                final SpannableString sStr = new SpannableString(factQueryText);
                sStr.setSpan(new UnderlineSpan(), 0, sStr.length(), 0);
                sStr.setSpan(
                        new ForegroundColorSpan(
                                ContextCompat.getColor(
                                        context, R.color.lannovo_suggest_query_completion_link_text_color
                                )
                        ), 0, sStr.length(), 0
                );
                factQueryText = sStr;
            }

            factQuery.setText(factQueryText);

            final TextView factText = (TextView) view.findViewById(R.id.fact_text);
            factText.setText(fact.factText);

            // The tag is what the fact panel's click handler passes to factClickListener.
            view.setTag(fact);
        }
    }
}
