package com.yandex.suggest.adapter;

/**
 * Creates the view holder for a suggest layout type and tells which container (-1 group title, 1
 * single row, 2 horizontal group; 0 when unknown) it goes into.
 */
public interface SuggestViewHolderProvider {
    BaseSuggestViewHolder createViewHolder(int viewType);

    int getContainerType(int viewType);
}
