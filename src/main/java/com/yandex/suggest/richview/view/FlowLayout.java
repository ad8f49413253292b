/*
 * Measures and places children in rows. onMeasure works out how many rows fit and the total
 * height, and onLayout repeats the same row-breaking test to position each child. Both skip GONE
 * children and cap a child's width at the space between the paddings. The spacing and line fields
 * are plain fields, so they are changed by direct assignment and nothing here requests a new
 * layout when they change.
 */
package com.yandex.suggest.richview.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays its children out left to right, wrapping to a new line when a child does not fit, with the
 * given spacings, up to maxLines lines; children beyond the last line are not shown. Without
 * wrapItems a child wider than the line is clipped to it.
 */
public class FlowLayout extends ViewGroup {

    protected int horizontalSpacing;
    protected int verticalSpacing;
    protected int itemPadding;
    protected int maxLines = Integer.MAX_VALUE;
    public boolean wrapItems;

    public FlowLayout(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        final int width = MeasureSpec.getSize(widthMeasureSpec);
        // Clamped at zero so that padding wider than the view cannot give a negative line width.
        final int available = Math.max(0, width - getPaddingLeft() - getPaddingRight());
        int lineWidth = 0;
        int lineHeight = 0;
        int lines = 0;
        int height = 0;
        // With wrapItems a child may measure up to the line width, so its content can wrap.
        // Otherwise it measures at its natural width and is cut down below.
        final int childWidthSpec = wrapItems
                ? MeasureSpec.makeMeasureSpec(available, MeasureSpec.AT_MOST)
                : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        for (int i = 0; i < getChildCount(); i++) {
            final View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            child.measure(childWidthSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            // Example: available 100 and a child measuring 150 gives 100, so that child fills a
            // line by itself.
            final int childWidth = Math.min(child.getMeasuredWidth(), available);
            // A new line starts for the first visible child, or when the line is not empty and
            // spacing plus child overflow it. Example: available 100, spacing 8, widths 60, 30,
            // 40: 60 fits, then 60+8+30=98 fits, then 98+8+40=146 does not, so 40 opens line two.
            // The lineWidth > 0 test keeps a child on a line that holds only zero-width items.
            if (lines == 0 || lineWidth > 0 && lineWidth + horizontalSpacing + childWidth > available) {
                // All maxLines lines are used, so measuring stops and the remaining children add
                // no height.
                if (lines == maxLines) {
                    break;
                }
                // Adds the finished line's height and the gap before the new line; the first line
                // adds nothing here.
                height += lines > 0 ? lineHeight + verticalSpacing : 0;
                lines++;
                lineWidth = childWidth;
                lineHeight = child.getMeasuredHeight();
            } else {
                lineWidth += horizontalSpacing + childWidth;
                lineHeight = Math.max(lineHeight, child.getMeasuredHeight());
            }
        }
        // The last open line is added here. With no visible child, the height is only the padding.
        height += lineHeight + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(final boolean changed, final int l, final int t, final int r, final int b) {
        final int available = Math.max(0, r - l - getPaddingLeft() - getPaddingRight());
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int lineHeight = 0;
        int lines = 0;
        for (int i = 0; i < getChildCount(); i++) {
            final View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            final int childWidth = Math.min(child.getMeasuredWidth(), available);
            // x already includes the spacing after the previous child, so this is the same
            // overflow test as lineWidth + spacing + childWidth > available in onMeasure.
            if (lines == 0 || x > getPaddingLeft() && x + childWidth > getPaddingLeft() + available) {
                if (lines == maxLines) {
                    // no room left: the rest is laid out empty
                    child.layout(0, 0, 0, 0);
                    continue;
                }
                if (lines > 0) {
                    y += lineHeight + verticalSpacing;
                }
                lines++;
                x = getPaddingLeft();
                lineHeight = 0;
            }
            child.layout(x, y, x + childWidth, y + child.getMeasuredHeight());
            // Keeps the spacing after the child in x for the next overflow test.
            x += childWidth + horizontalSpacing;
            lineHeight = Math.max(lineHeight, child.getMeasuredHeight());
        }
    }
}
