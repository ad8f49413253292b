/*
 * Shows a horizontal row of turbo-app suggests, with a shadow and divider whose visibility follows
 * a floating state. The layout, top or bottom container, depends on the omnibox position from
 * attrsProvider. createView sets up the inner HorizontalGroupSuggestsView with fixed spacing, a
 * text cropper and the action listener. bind sets vertical paddings by whether the query is empty,
 * posts a shadow and divider update, and hands the list to the carousel. setMode posts its own
 * update, and only when the state changes. recycle resets the state without touching the views.
 */
package com.yandex.suggest.richview.adapters.holders;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.yandex.suggest.adapter.BaseHorizontalViewHolder;
import com.yandex.suggest.adapter.SuggestViewActionListener;
import com.yandex.suggest.adapter.SuggestsAttrsProvider;
import com.yandex.suggest.image.SuggestImageLoader;
import com.yandex.suggest.model.TurboAppSuggest;
import com.yandex.suggest.mvp.SuggestPosition;
import com.yandex.suggest.richview.horizontal.HorizontalGroupSuggestsView;
import com.yandex.suggest.richview.horizontal.TurboAppTextCropper;
import com.yandex.suggest.richview.view.floating.FloatingViewHolder;
import com.yandex.suggest.utils.StringUtils;
import com.yandex.suggest.utils.ViewUtils;
import com.yandex.widget.R;

import java.util.List;

public class SsdkTurboCarouselViewHolder extends BaseHorizontalViewHolder<TurboAppSuggest> implements FloatingViewHolder {

    /**
     * Only the value 1 makes the shadow and divider visible. It is 0 after construction and after
     * recycle, and any other value hides them.
     */
    private int floatingState = 0;

    private HorizontalGroupSuggestsView carouselView;
    private View shadowView;
    private View dividerView;

    @Override
    protected final int getLayoutId() {
        // Omnibox position 2 selects the top container layout. Any other value selects the bottom one.
        return attrsProvider.getOmniboxPosition() == 2 ?
                R.layout.suggest_richview_horizontal_turbo_app_container_top :
                R.layout.suggest_richview_horizontal_turbo_app_container_bottom;
    }

    @Override
    public final void createView(LayoutInflater inflater, SuggestsAttrsProvider suggestsAttrsProvider, ViewGroup parent, SuggestViewActionListener actionListener) {
        super.createView(inflater, suggestsAttrsProvider, parent, actionListener);
        // These lookups have no null check, so both container layouts must contain all three ids.
        carouselView = (HorizontalGroupSuggestsView) rootView.findViewById(R.id.suggest_richview_horizontal_group_view);
        shadowView = rootView.findViewById(R.id.suggest_richview_shadow);
        dividerView = rootView.findViewById(R.id.suggest_richview_divider);

        carouselView.setDynamicMeasuringEnabled(false);
        carouselView.setMinItemMarginRes(R.dimen.suggest_richview_horizontal_item_turbo_app_margin);
        carouselView.setTextCropper(new TurboAppTextCropper());
        // The action listener is set once here, not per bind, so every bound list reports to the
        // listener given at creation.
        carouselView.setActionListener(actionListener);
    }

    @Override
    public final void bind(String query, List<TurboAppSuggest> turboAppSuggests, SuggestPosition position) {
        super.bind(query, turboAppSuggests, position);

        final boolean isMiniCard = StringUtils.isEmpty(query);

        final int paddingTopRes;
        final int paddingBottomRes;
        // An empty query uses zero top and bottom paddings
        if (isMiniCard) {
            paddingTopRes = R.dimen.suggest_richview_horizontal_item_turbo_app_container_padding_top_zero;
            paddingBottomRes = R.dimen.suggest_richview_horizontal_item_turbo_app_container_padding_bottom_zero;
        } else {
            paddingTopRes = R.dimen.suggest_richview_horizontal_item_turbo_app_container_padding_top;
            paddingBottomRes = R.dimen.suggest_richview_horizontal_item_turbo_app_container_padding_bottom;
        }

        // setup paddings
        ViewUtils.setVerticalPaddingRes(carouselView, paddingTopRes, paddingBottomRes);

        // Read now, so the posted update uses the state at bind time. A later change through setMode()
        // posts its own update.
        final boolean visible = floatingState == 1;
        // setup shadow and divider
        rootView.post(new Runnable() {
            // Both posted updates run in posting order on rootView's message queue, so when bind
            // and setMode post close together the later post decides the final visibility.
            @Override
            public void run() {
                ViewUtils.setVisible(shadowView, visible);
                ViewUtils.setVisible(dividerView, visible);
            }
        });


        // The suggests are handed over after the paddings are set.
        carouselView.setSuggests(turboAppSuggests, position);
    }

    @Override
    public final void setImageLoader(SuggestImageLoader suggestImageLoader) {
        // Delegates to carouselView, which exists only after createView.
        carouselView.setImageLoader(suggestImageLoader);
    }

    @Override
    public final void recycle() {
        // Only the field is reset. The shadow and divider keep their current visibility until the
        // next bind posts an update from state 0, which hides them.
        floatingState = 0;
    }

    @Override
    public final void setMode(int state) {
        // An unchanged state returns early and posts nothing. For example, setMode(1) twice in a
        // row posts only one update.
        if (floatingState == state) {
            return;
        }
        floatingState = state;

        final boolean visible = floatingState == 1;

        rootView.post(new Runnable() {
            @Override
            public void run() {
                ViewUtils.setVisible(shadowView, visible);
                ViewUtils.setVisible(dividerView, visible);
            }
        });
    }
}
