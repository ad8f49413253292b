/*
 * Base for rows showing several suggests side by side; it reports container type 2, and its bind,
 * image loader and recycle methods are empty hooks for subclasses.
 */
package com.yandex.suggest.adapter;

import com.yandex.suggest.image.SuggestImageLoader;
import com.yandex.suggest.model.BaseSuggest;
import com.yandex.suggest.mvp.SuggestPosition;

import java.util.List;

/**
 * A group of suggests shown side by side in one row.
 */
public abstract class BaseHorizontalViewHolder<T extends BaseSuggest> extends BaseSuggestViewHolder {

    @Override
    public int getContainerType() {
        // 2 is the horizontal-group container type the adapter places this holder in.
        return 2;
    }

    public void bind(final String query, final List<T> suggests, final SuggestPosition position) {
    }

    public void setImageLoader(final SuggestImageLoader imageLoader) {
    }

    public void recycle() {
    }
}
