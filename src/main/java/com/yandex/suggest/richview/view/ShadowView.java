package com.yandex.suggest.richview.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A thin shade along the list edge next to the omnibox (the top edge, or the bottom one when the
 * list is anchored to the bottom), shown only when enabled.
 */
class ShadowView extends View {

    private static final int SHADOW_COLOR = 0x33000000;

    private boolean anchoredToBottom;

    ShadowView(final Context context, final AttributeSet attrs) {
        super(context);
        final int height = (int) (4 * getResources().getDisplayMetrics().density);
        setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, height, Gravity.TOP));
        updateBackground();
    }

    final void setShadowEnabled(final boolean enabled) {
        setVisibility(enabled ? VISIBLE : GONE);
    }

    final void setAnchoredToBottom(final boolean anchoredToBottom) {
        this.anchoredToBottom = anchoredToBottom;
        final FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) getLayoutParams();
        lp.gravity = anchoredToBottom ? Gravity.BOTTOM : Gravity.TOP;
        setLayoutParams(lp);
        updateBackground();
    }

    private void updateBackground() {
        setBackground(new GradientDrawable(
                anchoredToBottom ? GradientDrawable.Orientation.BOTTOM_TOP : GradientDrawable.Orientation.TOP_BOTTOM,
                new int[] {SHADOW_COLOR, 0}));
    }
}
