/*
 * A navigation-suggest row for turbo apps that uses a TurboIconView in place of the base icon
 * handling. bind writes the title and display text, then puts the icon in its fallback state with
 * the title as its substitution text. The image callbacks are all routed to turboIconView: loading
 * start hides everything, a loaded image is set on it, and a loading error brings back the
 * fallback. The base shield view setup is skipped.
 */
package com.yandex.suggest.richview.adapters.holders;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.yandex.suggest.adapter.SuggestViewActionListener;
import com.yandex.suggest.adapter.SuggestsAttrsProvider;
import com.yandex.suggest.image.SuggestImage;
import com.yandex.suggest.model.NavigationSuggest;
import com.yandex.suggest.mvp.SuggestPosition;
import com.yandex.suggest.richview.view.TurboIconView;
import com.yandex.suggest.utils.ViewUtils;
import com.yandex.widget.R;

public class SsdkNiceTurboAppsViewHolder extends SsdkViewHolderProvider.SsdkSingleNavigationViewHolder {

    /**
     * Assigned in createView from the nice-turboapp layout, which must contain
     * R.id.suggest_richview_icon_turbo.
     */
    protected TurboIconView turboIconView;

    @Override
    public final void createView(LayoutInflater inflater, SuggestsAttrsProvider suggestsAttrsProvider, ViewGroup parent, SuggestViewActionListener actionListener) {
        super.createView(inflater, suggestsAttrsProvider, parent, actionListener);
        turboIconView = (TurboIconView) ViewUtils.findViewById(rootView, R.id.suggest_richview_icon_turbo);
    }

    /**
     * Overridden as empty so the base class's shield view setup does not run for this row.
     */
    @Override
    protected final void initShieldViews() {
        // do nothing
    }

    @Override
    protected final int getLayoutId() {
        return R.layout.suggest_richview_nice_turboapp_suggest_item;
    }

    @Override
    public final void bind(String query, NavigationSuggest suggest, SuggestPosition position) {
        super.bind(query, suggest, position);

        // The suggest text serves as both the row title and the icon's substitution text.
        final String title = suggest.getText();

        // Written after super.bind(), so these texts are the ones left on screen.
        titleView.setText(title);
        subtitleView.setText(suggest.getDisplayText());
        turboIconView.setSubstitutionText(title);
        // Shows the fallback at bind time, so the icon has content before any image callback
        // arrives.
        turboIconView.showFallback();
    }

    /**
     * Images, resets and loading errors are handled by turboIconView instead of the base icon handling.
     */
    @Override
    public final void onImageLoaded(SuggestImage suggestImage) {
        turboIconView.setImage(suggestImage);
    }

    @Override
    public final void onImageLoadingStarted() {
        turboIconView.hideAll();
    }

    @Override
    public final void onImageLoadingError() {
        turboIconView.showFallback();
    }

}
