/*
 * Inflates the item layout for a horizontal-group view type and wraps it in the matching holder,
 * handing each holder the image loader, text cropper and action listener set on the factory. The
 * setters must run before createViewHolder, because each holder receives the values current at its
 * creation, and a field never set is passed as null. The switch picks a turbo-app, fact or icon
 * holder, and the icon case chooses between a square and a round layout.
 */
package com.yandex.suggest.richview.horizontal;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.yandex.suggest.adapter.SuggestViewActionListener;
import com.yandex.suggest.image.SuggestImageLoader;
import com.yandex.suggest.richview.view.TextCropper;
import com.yandex.widget.R;

/**
 * Creates the item holders of a horizontal group: turbo apps (types 13, 14), facts (2) and, for
 * every other type, an icon with a title (round for traffic circles, 21, or when asked).
 */
class HorizontalItemViewHolderFactory {

    private TextCropper textCropper;
    private SuggestViewActionListener actionListener;
    private SuggestImageLoader imageLoader;
    private boolean useRoundIcon;

    final void setTextCropper(final TextCropper textCropper) {
        this.textCropper = textCropper;
    }

    final void setActionListener(final SuggestViewActionListener actionListener) {
        this.actionListener = actionListener;
    }

    final void setImageLoader(final SuggestImageLoader imageLoader) {
        this.imageLoader = imageLoader;
    }

    /**
     * Switches every default-case item to the round layout; type 21 is round whatever this says.
     */
    final void setUseRoundIcon(final boolean useRoundIcon) {
        this.useRoundIcon = useRoundIcon;
    }

    final HorizontalItemViewHolder createViewHolder(final ViewGroup parent, final int viewType) {
        final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        switch (viewType) {
            case 13:
            case 14:
                return new SsdkHorizontalTurboAppViewHolder(
                        inflate(inflater, R.layout.suggest_richview_horizontal_turbo_app_item, parent),
                        imageLoader, textCropper, actionListener);
            case 2:
                // Fact holders get no text cropper, only the image loader and the listener.
                return new SsdkHorizontalFactViewHolder(
                        inflate(inflater, R.layout.suggest_richview_horizontal_fact_item, parent),
                        imageLoader, actionListener);
            default:
                // Example: with useRoundIcon false, viewType 5 gets the square layout while
                // viewType 21 gets the round one.
                final int layout = useRoundIcon || viewType == 21
                        ? R.layout.suggest_richview_horizontal_group_item_round
                        : R.layout.suggest_richview_horizontal_group_item;
                return new SsdkHorizontalIconSuggestViewHolder(inflate(inflater, layout, parent),
                        imageLoader, textCropper, actionListener);
        }
    }

    private static View inflate(final LayoutInflater inflater, final int layout, final ViewGroup parent) {
        // attachToRoot is false: the parent only supplies layout params, and the RecyclerView
        // attaches the view itself.
        return inflater.inflate(layout, parent, false);
    }
}
