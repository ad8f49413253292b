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

/**
 * Navigation holder whose icon is a TurboIconView. All icon calls go to that view.
 */
public class SsdkNiceTurboAppsViewHolder extends SsdkViewHolderProvider.SsdkSingleNavigationViewHolder {

    protected TurboIconView turboIconView;

    @Override
    public final void f(LayoutInflater inflater, SuggestsAttrsProvider suggestsAttrsProvider, ViewGroup parent, SuggestViewActionListener actionListener) {
        super.f(inflater, suggestsAttrsProvider, parent, actionListener);
        turboIconView = (TurboIconView) ViewUtils.b(a, R.id.suggest_richview_icon_turbo);
    }

    /**
     * Left empty so that this layout skips the base class behaviour.
     */
    @Override
    protected final void y() {
        // do nothing
    }

    @Override
    protected final int h() {
        return R.layout.suggest_richview_nice_turboapp_suggest_item;
    }

    @Override
    public final void l(String query, NavigationSuggest suggest, SuggestPosition position) {
        super.l(query, suggest, position);

        final String title = suggest.f();

        // Written after super.l(), so these texts are the ones left on screen.
        k.setText(title);
        l.setText(suggest.r());
        // The title doubles as the icon's substitution text.
        turboIconView.setSubstitutionText(title);
        turboIconView.c();
    }

    /**
     * Images, resets and s() are handled by turboIconView instead of the base icon handling.
     */
    @Override
    public final void t(SuggestImage suggestImage) {
        turboIconView.b(suggestImage);
    }

    @Override
    public final void u() {
        turboIconView.a();
    }

    @Override
    public final void s() {
        turboIconView.c();
    }

}
