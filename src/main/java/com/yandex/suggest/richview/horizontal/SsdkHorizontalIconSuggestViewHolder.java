/*
 * Shows a generic IntentSuggest in a horizontal group item as an icon above a cropped title. The
 * title view gets the TextCropper once in the constructor, and every later setTitle relies on it.
 * bind cancels the icon request from the previous bind, blanks the icon, and starts a new load
 * only when the loader reports that it can handle the suggest. Load errors are only logged, which
 * leaves the icon empty. One adapter instance serves both click and long click.
 */
package com.yandex.suggest.richview.horizontal;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.yandex.suggest.adapter.SuggestViewActionListener;
import com.yandex.suggest.image.Cancellable;
import com.yandex.suggest.image.ImageLoadingException;
import com.yandex.suggest.image.SuggestImage;
import com.yandex.suggest.image.SuggestImageLoader;
import com.yandex.suggest.image.SuggestImageLoaderRequest;
import com.yandex.suggest.model.IntentSuggest;
import com.yandex.suggest.mvp.SuggestPosition;
import com.yandex.suggest.richview.view.TextCropper;
import com.yandex.suggest.utils.Log;
import com.yandex.widget.R;

class SsdkHorizontalIconSuggestViewHolder extends HorizontalItemViewHolder<IntentSuggest> {

    @NonNull
    final ImageView iconView;

    @NonNull
    private final CroppedTextView titleView;

    @NonNull
    private final SuggestImageLoader imageLoader;

    @Nullable
    private final SuggestViewActionListener actionListener;

    /**
     * Request started by the latest bind; bind and release cancel it. It stays null for suggests
     * whose image cannot be loaded.
     */
    @Nullable
    private Cancellable iconRequest;

    SsdkHorizontalIconSuggestViewHolder(@NonNull final View itemView,
                                        @NonNull final SuggestImageLoader imageLoader,
                                        @NonNull final TextCropper textCropper,
                                        @Nullable final SuggestViewActionListener actionListener) {
        super(itemView);
        this.iconView = (ImageView) itemView.findViewById(R.id.suggest_richview_horizontal_group_item_icon);
        // The layout must hold a CroppedTextView under this id, otherwise the cast throws.
        this.titleView = (CroppedTextView) itemView.findViewById(R.id.suggest_richview_horizontal_group_item_title);

        this.imageLoader = imageLoader;
        this.actionListener = actionListener;
        this.titleView.setTextCropper(textCropper);
    }

    @Override
    public void bind(@NonNull final IntentSuggest suggest, @NonNull final SuggestPosition position) {
        if (iconRequest != null) {
            iconRequest.cancel();
        }
        iconView.setImageDrawable(null);
        if (imageLoader.canLoadImage(suggest)) {
            // The callback writes into this holder's iconView whenever it fires, which is why bind
            // cancels the old request before a recycled holder is reused.
            iconRequest = imageLoader.loadImage(suggest).execute(new SuggestImageLoaderRequest.Listener() {
                @Override
                public void onImageLoadingError(@NonNull final ImageLoadingException e) {
                    Log.error("[SSDK:IconSuggestViewHolder]", "Image loading error", e);
                }

                @Override
                public void onImageLoaded(@NonNull final SuggestImage suggestImage) {
                    iconView.setImageDrawable(suggestImage.getDrawable());
                }
            });
        }

        setTitle(suggest.getText());

        // With no action listener this is null, and passing null clears both listeners left over
        // from a previous bind.
        final HorizontalActionListenerAdapter clickListener = (actionListener != null)
                ? new HorizontalActionListenerAdapter(actionListener, suggest, position)
                : null;
        this.itemView.setOnClickListener(clickListener);
        this.itemView.setOnLongClickListener(clickListener);
    }

    @Override
    public void setTitle(@Nullable final String title) {
        titleView.setText(title);
    }

    @Override
    protected void release() {
        if (iconRequest != null) {
            iconRequest.cancel();
        }
    }

}
