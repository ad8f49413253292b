package com.yandex.suggest.richview.horizontal;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.yandex.suggest.model.IntentSuggest;
import com.yandex.suggest.mvp.SuggestPosition;

abstract class HorizontalItemViewHolder<T extends IntentSuggest> extends RecyclerView.ViewHolder {
    HorizontalItemViewHolder(View view) {
        super(view);
    }

    /**
     * Does nothing by default; override to drop what bind set up.
     */
    protected void release() {

    }

    /**
     * Position holds group start plus item index, with the index as column.
     */
    abstract void bind(T data, SuggestPosition position);

    /** Special method that can fill the content of the views to make it right height */
    abstract void setTitle(String title);
}
