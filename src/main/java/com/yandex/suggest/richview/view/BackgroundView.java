/*
 * Background view of the suggest container that switches between a plain color and a drawable.
 * getBackgroundResource maps the mode and the bottom flag to a cover or transparent drawable, or
 * to -1 for plain-color mode. setColor, setBottom and setMode each store their value and then
 * apply either that drawable or the stored color. The color is remembered even while a drawable is
 * shown, so switching back to plain mode can restore it.
 */
package com.yandex.suggest.richview.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.yandex.widget.R;

/**
 * View for the background. Draws either a plain color or a cover/transparent drawable depending on the mode.
 */
class BackgroundView extends FrameLayout {

    /**
     * Mode values read from the styleable attribute. Any other value, including the default 0,
     * means plain-color mode.
     */
    private static final int VAL_MODE_TRANSPARENT = 1;

    private static final int VAL_MODE_COVER = 2;

    private int mode;

    private int color;

    private boolean bottom;

    /* package */ BackgroundView(final Context context, final AttributeSet attrs) {
        super(context, attrs, R.attr.suggest_richViewStyle);

        // Attribute index 0 of SuggestBackgroundView holds the mode; when it is absent the mode is
        // 0, so the view starts in plain-color mode.
        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SuggestBackgroundView);
        try {
            mode = a.getInteger(0, 0);
        } finally {
            a.recycle();
        }

        final Drawable background = getBackground();
        // Only a ColorDrawable background yields a starting color; any other background gives 0.
        color = (background instanceof ColorDrawable)
                ? ((ColorDrawable) background).getColor()
                : 0;
    }

    /* package */ void setColor(final int color) {
        this.color = color;

        // In cover or transparent mode the color is only stored, so the drawable is not
        // overwritten.
        if (getBackgroundResource() == -1) {
            setBackgroundColor(this.color);
        }
    }

    /* package */ void setBottom(final boolean bottom) {
        this.bottom = bottom;
        // The drawable is re-applied so that it switches between its top and bottom variant. In
        // plain-color mode nothing changes visually.
        final int res = getBackgroundResource();
        if (res != -1) {
            setBackgroundResource(res);
        }
    }

    /* package */ void setMode(final int mode) {
        // Setting the same mode again returns early and does not re-apply the background.
        if (this.mode == mode) {
            return;
        }

        this.mode = mode;
        final int resource = getBackgroundResource();
        if (resource != -1) {
            setBackgroundResource(resource);
        } else {
            setBackgroundColor(color);
        }
    }

    private int getBackgroundResource() {
        if (mode == VAL_MODE_COVER) {
            return (bottom)
                    ? R.drawable.suggest_richview_background_cover_bottom
                    : R.drawable.suggest_richview_background_cover_top;
        } else if (mode == VAL_MODE_TRANSPARENT) {
            return (bottom)
                    ? R.drawable.suggest_richview_background_transparent_bottom
                    : R.drawable.suggest_richview_background_transparent_top;
        }
        // -1 is the marker that every caller checks for plain-color mode.
        return -1;
    }

}
