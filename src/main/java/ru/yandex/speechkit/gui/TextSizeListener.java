/*
 * Reacts to size changes in the partial-result text view. The first time the text shrinks below
 * the main text size, it replaces the large top padding set in updateLayoutSizes with even, small
 * padding on all sides.
 */
package ru.yandex.speechkit.gui;

import android.content.res.Resources;

import com.yandex.widget.R;

final class TextSizeListener implements AutoResizeTextView.OnTextSizeChangedListener {
    private boolean paddingReset;
    final SpeakFragment fragment;

    TextSizeListener(SpeakFragment fragment) {
        this.fragment = fragment;
    }

    public final void onTextSizeChanged(float textSize) {
        if (this.fragment.partialText != null) {
            Resources resources = this.fragment.getResources();
            if (((double) textSize) < ((double) resources.getDimensionPixelSize(R.dimen.ysk_main_text_size)) && !this.paddingReset) {
                // This flag is set once and never cleared, so the padding is reset at most once
                // per listener.
                this.paddingReset = true;
                int padding = resources.getDimensionPixelOffset(R.dimen.ysk_small_text_side_padding);
                this.fragment.partialText.setPadding(padding, padding, padding, padding);
            }
        }
    }
}
