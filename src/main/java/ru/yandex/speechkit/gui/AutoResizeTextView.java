/*
 * Text changes and size changes both call resizeText, which measures the text in a scratch
 * StaticLayout at falling sizes and applies the first one that fits. Each pass starts again from
 * the maximum, so a shorter text can grow back.
 */
package ru.yandex.speechkit.gui;

import android.content.Context;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * Text view that shrinks its text, between the maximum and minimum sizes, until the text fits its
 * height, and tells the listener each size it settles on.
 */
public final class AutoResizeTextView extends TextView {
    interface OnTextSizeChangedListener {
        void onTextSizeChanged(float textSize);
    }

    private float maxTextSize;
    private float minTextSize;
    private OnTextSizeChangedListener textSizeListener;

    public AutoResizeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The size from the layout attributes becomes the ceiling and half of it the floor, so a
        // 40 px text may shrink to 20 px until the setters change them.
        maxTextSize = getTextSize();
        minTextSize = maxTextSize / 2;
    }

    void setMaxTextSize(float maxTextSize) {
        this.maxTextSize = maxTextSize;
    }

    void setMinTextSize(float minTextSize) {
        this.minTextSize = minTextSize;
    }

    void setOnTextSizeChangedListener(OnTextSizeChangedListener listener) {
        this.textSizeListener = listener;
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        resizeText(getWidth(), getHeight());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w != oldw || h != oldh) {
            resizeText(w, h);
        }
    }

    private void resizeText(int width, int height) {
        final int textWidth = width - getCompoundPaddingLeft() - getCompoundPaddingRight();
        final int textHeight = height - getCompoundPaddingTop() - getCompoundPaddingBottom();
        final CharSequence text = getText();
        // Before layout the width and height are zero, so text set early is left alone until
        // onSizeChanged measures it.
        if (textWidth <= 0 || textHeight <= 0 || text == null || text.length() == 0 || maxTextSize <= 0) {
            return;
        }
        // Measuring uses a copy of the paint so the view keeps its own size until the result is
        // applied.
        final TextPaint paint = new TextPaint(getPaint());
        float size = maxTextSize;
        while (size > minTextSize) {
            paint.setTextSize(size);
            final StaticLayout layout = new StaticLayout(text, paint, textWidth,
                    Layout.Alignment.ALIGN_NORMAL, getLineSpacingMultiplier(), getLineSpacingExtra(), true);
            if (layout.getHeight() <= textHeight) {
                break;
            }
            // Steps of 2 px are clamped to the floor: max 40 and min 25 tries 40, 38 ... 26, then
            // ends at 25 without measuring it, so the floor is used even if the text still
            // overflows.
            size = Math.max(minTextSize, size - 2);
        }
        // The listener hears only of sizes that differ from the current one.
        if (size != getTextSize()) {
            setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
            if (textSizeListener != null) {
                textSizeListener.onTextSizeChanged(size);
            }
        }
    }
}
