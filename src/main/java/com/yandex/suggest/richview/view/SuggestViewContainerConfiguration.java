package com.yandex.suggest.richview.view;

import com.yandex.widget.R;

/**
 * Settings of the container around the suggest list.
 */
public final class SuggestViewContainerConfiguration {

    private SuggestViewContainerConfiguration() {
    }

    public static int getDefaultBackgroundColorRes() {
        return R.color.suggest_richview_background;
    }
}
