package com.yandex.suggest.richview.adapters.holders;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.yandex.suggest.adapter.BaseSingleViewHolder;
import com.yandex.suggest.adapter.SuggestViewActionListener;
import com.yandex.suggest.adapter.SuggestsAttrsProvider;
import com.yandex.suggest.image.SuggestImage;
import com.yandex.suggest.model.BaseSuggest;
import com.yandex.suggest.utils.ViewUtils;
import com.yandex.widget.R;

/**
 * Base view holder - adds Icon.
 * For using this class, item layout must contain view with id R.id.suggest_richview_icon!
 */
public abstract class BaseSingleViewHolderWithNetworkIcon<T extends BaseSuggest> extends BaseSingleViewHolder<T> {

    /**
     * The default scale type onImageLoadingStarted() restores. onImageLoaded() may replace it with the image's own scale type.
     */
    private static final ImageView.ScaleType centerInsideScaleType = ImageView.ScaleType.CENTER_INSIDE;

    private ImageView iconView;

    @Override
    public void createView(LayoutInflater inflater, SuggestsAttrsProvider suggestsAttrsProvider, ViewGroup parent, SuggestViewActionListener actionListener) {
        super.createView(inflater, suggestsAttrsProvider, parent, actionListener);
        iconView = (ImageView) ViewUtils.findViewById(rootView, R.id.suggest_richview_icon);
    }

    /**
     * Shows the given image in {@link #iconView}, applying its background color, scale type and size when set.
     */
    @Override
    public void onImageLoaded(SuggestImage image) {
        // -1 means "not set" and keeps the current background. Color.WHITE is also -1, so an
        // opaque white background is never applied here.
        if (image.getBackgroundColor() != -1) {
            iconView.setBackgroundColor(image.getBackgroundColor());
        }
        if (image.getScaleType() != null) {
            iconView.setScaleType(image.getScaleType());
        }
        // Layout params are changed in place and only take effect after requestLayout(). It is
        // requested only when the width or height actually changed.
        boolean needLayout = false;
        ViewGroup.LayoutParams lp = iconView.getLayoutParams();
        if (image.getWidth() != -1) {
            needLayout = true;
            lp.width = image.getWidth();
        }
        if (image.getHeight() != -1) {
            needLayout = true;
            lp.height = image.getHeight();
        }
        if (needLayout) {
            iconView.requestLayout();
        }
    }

    /**
     * Reset {@link #iconView} to default state.
     */
    @Override
    public void onImageLoadingStarted() {
        iconView.setBackgroundColor(Color.TRANSPARENT);
        iconView.setScaleType(centerInsideScaleType);

        // Restores the default size of width WRAP_CONTENT and height MATCH_PARENT. A layout is
        // always requested because the previous bind may have changed both.
        ViewGroup.LayoutParams lp = iconView.getLayoutParams();
        lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        iconView.requestLayout();
    }

}
