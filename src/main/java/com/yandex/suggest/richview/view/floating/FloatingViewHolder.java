package com.yandex.suggest.richview.view.floating;

/**
 * A row that FloatingLayoutManager can pin over the list; the mode says whether it floats (1) or
 * lies in place (0).
 */
public interface FloatingViewHolder {
    void setMode(int mode);
}
