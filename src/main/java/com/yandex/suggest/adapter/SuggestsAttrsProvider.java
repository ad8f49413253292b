package com.yandex.suggest.adapter;

/**
 * Display settings the suggest rows read: the theme they inflate under and where the omnibox sits.
 */
public interface SuggestsAttrsProvider {
    int getThemeResId();

    /**
     * 2 flips the insert arrow.
     */
    int getArrowMode();

    /**
     * 1 omnibox above the list, 2 below it.
     */
    int getOmniboxPosition();

    int getAnchorOffset();
}
