package com.yandex.suggest.utils;

import android.view.View;

/**
 * View lookups and visibility switches shared by the suggest view holders.
 */
public final class ViewUtils {

    private ViewUtils() {
    }

    public static View findViewById(final View root, final int id) {
        return root.findViewById(id);
    }

    /**
     * VISIBLE for true, GONE for false.
     */
    public static void setVisible(final View view, final boolean visible) {
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Replaces the top and bottom padding with the given dimension resources; left and right stay.
     */
    public static void setVerticalPaddingRes(final View view, final int topRes, final int bottomRes) {
        view.setPadding(view.getPaddingLeft(),
                view.getResources().getDimensionPixelSize(topRes),
                view.getPaddingRight(),
                view.getResources().getDimensionPixelSize(bottomRes));
    }
}
