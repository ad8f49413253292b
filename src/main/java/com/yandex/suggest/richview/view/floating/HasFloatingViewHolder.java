/*
 * Lets an adapter mark which positions hold the floating item.
 */
package com.yandex.suggest.richview.view.floating;

public interface HasFloatingViewHolder {
    boolean isFloatingItem(int position);
}
