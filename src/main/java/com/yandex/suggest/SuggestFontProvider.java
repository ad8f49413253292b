package com.yandex.suggest;

import android.graphics.Typeface;

import androidx.annotation.Nullable;

/**
 * The typeface of the suggest rows; the default is the system's.
 */
public interface SuggestFontProvider {

    SuggestFontProvider DEFAULT = style -> null;

    /** The typeface for a Typeface style, or null for the system default. */
    @Nullable
    Typeface getTypeface(int style);
}
