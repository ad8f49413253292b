/*
 * Shows a turbo app suggest in a horizontal item whose icon is a TurboIconView, driven by the
 * nested IconController. bind casts the suggest to TurboAppSuggest, hands it to the controller,
 * sets the cropped title and wires one HorizontalActionListenerAdapter for both click and long
 * click. The controller owns the only pending image request. Its bind cancels that request before
 * starting another, and release cancels it through the same method. When no image can be loaded,
 * or loading fails, the icon view switches to its fallback, which is filled from the suggest text.
 */
package com.yandex.suggest.richview.horizontal;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.yandex.suggest.adapter.SuggestViewActionListener;
import com.yandex.suggest.image.Cancellable;
import com.yandex.suggest.image.ImageLoadingException;
import com.yandex.suggest.image.SuggestImage;
import com.yandex.suggest.image.SuggestImageLoader;
import com.yandex.suggest.image.SuggestImageLoaderRequest;
import com.yandex.suggest.model.IntentSuggest;
import com.yandex.suggest.model.TurboAppSuggest;
import com.yandex.suggest.mvp.SuggestPosition;
import com.yandex.suggest.richview.view.TextCropper;
import com.yandex.suggest.richview.view.TurboIconView;
import com.yandex.suggest.utils.ViewUtils;
import com.yandex.widget.R;

class SsdkHorizontalTurboAppViewHolder extends HorizontalItemViewHolder {

    @NonNull
    private final CroppedTextView titleView;

    @NonNull
    private final IconController iconController;

    @Nullable
    private final SuggestViewActionListener actionListener;

    SsdkHorizontalTurboAppViewHolder(@NonNull final View itemView,
                                     @NonNull final SuggestImageLoader imageLoader,
                                     @NonNull final TextCropper textCropper,
                                     @Nullable final SuggestViewActionListener actionListener) {
        super(itemView);
        this.titleView = (CroppedTextView) ViewUtils.findViewById(itemView, R.id.suggest_richview_title);
        this.titleView.setTextCropper(textCropper);

        final TurboIconView turboIconView = (TurboIconView) ViewUtils.findViewById(itemView, R.id.suggest_richview_icon_turbo);
        this.iconController = new IconController(turboIconView, imageLoader);
        this.actionListener = actionListener;
    }

    @Override
    public void bind(@NonNull final IntentSuggest suggest, @NonNull final SuggestPosition position) {
        // Only TurboAppSuggest items may be bound here; any other type throws ClassCastException.
        final TurboAppSuggest turboSuggest = (TurboAppSuggest) suggest;

        iconController.bind(turboSuggest);
        setTitle(turboSuggest.getText());

        // A null listener clears the click and long-click handlers that a previous bind of this
        // recycled view set.
        final HorizontalActionListenerAdapter listener;
        if (actionListener != null) {
            listener = new HorizontalActionListenerAdapter(actionListener, turboSuggest, position);
        } else {
            listener = null;
        }
        itemView.setOnClickListener(listener);
        itemView.setOnLongClickListener(listener);
    }

    @Override
    public void setTitle(@Nullable final String title) {
        titleView.setText(title);
    }

    @Override
    protected void release() {
        iconController.cancel();
    }

    /**
     * Keeps the icon view, the loader and the current request together, so that every bind and
     * release cancels through one field.
     */
    private static class IconController {

        private final TurboIconView iconView;

        private final SuggestImageLoader imageLoader;

        @Nullable
        private Cancellable iconRequest;

        IconController(final TurboIconView iconView, final SuggestImageLoader imageLoader) {
            this.iconView = iconView;
            this.imageLoader = imageLoader;
        }

        final void bind(@NonNull final TurboAppSuggest suggest) {
            // The old request is cancelled and both icon states are hidden first, so nothing from
            // the previous suggest stays visible while the new icon loads.
            cancel();
            iconView.hideAll();
            iconView.setSubstitutionText(suggest.getText());
            // The history marker is shown only when the suggest has meta and that meta carries a
            // last usage time; a null at either step hides it.
            iconView.setHistoryIconVisibility(suggest.getMeta() != null && suggest.getMeta().getLastUsageUnixTime() != null);
            // No request is created in this case, so iconRequest keeps its previous, already
            // cancelled value.
            if (!imageLoader.canLoadImage(suggest)) {
                iconView.showFallback();
                return;
            }
            iconRequest = imageLoader.loadImage(suggest).execute(new SuggestImageLoaderRequest.Listener() {
                @Override
                public void onImageLoadingError(@NonNull final ImageLoadingException e) {
                    // On failure the view shows the fallback built from the substitution text set
                    // above.
                    iconView.showFallback();
                }

                @Override
                public void onImageLoaded(@NonNull final SuggestImage suggestImage) {
                    iconView.setImage(suggestImage);
                }
            });
        }

        final void cancel() {
            if (iconRequest != null) {
                iconRequest.cancel();
            }
        }
    }
}
