/*
 * Shows a fact suggest in a horizontal list item: the suggest text goes to the title, its
 * description to the subtitle, and an icon is loaded asynchronously through the image loader. Each
 * bind first cancels the icon request kept from the previous bind and clears the image, so the
 * previous request is stopped before a new one starts. release cancels the same stored request. A
 * click is routed to a HorizontalActionListenerAdapter when an action listener was supplied.
 */
package com.yandex.suggest.richview.horizontal;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.yandex.suggest.adapter.SuggestViewActionListener;
import com.yandex.suggest.image.Cancellable;
import com.yandex.suggest.image.ImageLoadingException;
import com.yandex.suggest.image.SuggestImage;
import com.yandex.suggest.image.SuggestImageLoader;
import com.yandex.suggest.image.SuggestImageLoaderRequest;
import com.yandex.suggest.model.FactSuggest;
import com.yandex.suggest.model.IntentSuggest;
import com.yandex.suggest.mvp.SuggestPosition;
import com.yandex.suggest.utils.Log;
import com.yandex.widget.R;

/**
 * View holder for a fact suggest with a title, a subtitle and an icon.
 */
public final class SsdkHorizontalFactViewHolder extends HorizontalItemViewHolder {

    @NonNull
    private final ImageView iconView;

    @NonNull
    private final TextView titleView;

    @NonNull
    private final TextView subtitleView;

    @NonNull
    private final SuggestImageLoader imageLoader;

    @Nullable
    private final SuggestViewActionListener actionListener;

    /**
     * Pending icon load from the latest bind, kept so that the next bind or release can cancel it;
     * null until a load has started.
     */
    @Nullable
    private Cancellable iconRequest;

    public SsdkHorizontalFactViewHolder(@NonNull final View itemView,
                                        @NonNull final SuggestImageLoader imageLoader,
                                        @Nullable final SuggestViewActionListener actionListener) {
        super(itemView);
        this.imageLoader = imageLoader;
        this.actionListener = actionListener;
        this.titleView = itemView.findViewById(R.id.suggest_richview_horizontal_fact_item_title);
        this.subtitleView = itemView.findViewById(R.id.suggest_richview_horizontal_fact_item_subtitle);
        this.iconView = itemView.findViewById(R.id.suggest_richview_horizontal_fact_item_icon);
    }

    @Override
    public void bind(@NonNull final IntentSuggest suggest, @NonNull final SuggestPosition position) {
        // The cast requires that only FactSuggest items reach this holder; any other IntentSuggest
        // throws ClassCastException here.
        final FactSuggest factSuggest = (FactSuggest) suggest;

        if (iconRequest != null) {
            iconRequest.cancel();
        }
        // Cleared before loading, so the item shows no icon while the load runs or when the loader
        // cannot handle this suggest.
        iconView.setImageDrawable(null);
        if (imageLoader.canLoadImage(factSuggest)) {
            iconRequest = imageLoader.loadImage(factSuggest).execute(new SuggestImageLoaderRequest.Listener() {
                @Override
                public void onImageLoadingError(@NonNull ImageLoadingException e) {
                    Log.error("[SSDK:HorizontalFactViewHolder]", "Image loading error", e);
                }

                @Override
                public void onImageLoaded(@NonNull SuggestImage suggestImage) {
                    getIconView().setImageDrawable(suggestImage.getDrawable());
                }
            });
        }

        setTitle(factSuggest.getText());
        subtitleView.setText(factSuggest.getDescription());

        // Null when there is no action listener, which also removes a listener that an earlier
        // bind set on this recycled view.
        final View.OnClickListener clickListener = (actionListener != null)
                ? new HorizontalActionListenerAdapter(actionListener, factSuggest, position)
                : null;
        itemView.setOnClickListener(clickListener);
    }

    @Override
    protected void setTitle(@Nullable final String title) {
        titleView.setText(title);
    }

    @Override
    protected void release() {
        if (iconRequest != null) {
            iconRequest.cancel();
        }
    }

    @NonNull
    public ImageView getIconView() {
        return iconView;
    }
}
