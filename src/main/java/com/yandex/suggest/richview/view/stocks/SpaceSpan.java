/*
 * Replaces the characters it covers with an empty gap of fixed pixel width. Text layout asks
 * getSize for the width and gets exactly space pixels whatever the paint or text, and draw paints
 * nothing.
 */
package com.yandex.suggest.richview.view.stocks;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.style.ReplacementSpan;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public final class SpaceSpan extends ReplacementSpan {
    public SpaceSpan(int space) {
        this.space = space;
    }

    @Override
    public int getSize(@NonNull Paint paint, CharSequence charSequence, int i, int i2, @Nullable Paint.FontMetricsInt fontMetricsInt) {
        return space;
    }

    @Override
    public void draw(@NonNull Canvas canvas, CharSequence charSequence, int i, int i2, float v,
                     int i3, int i4, int i5, @NonNull Paint paint) {
        // Только резервирует место, ничего не рисует
    }

    /**
     * Gap width in pixels, returned for every measured range.
     */
    private final int space;
}
