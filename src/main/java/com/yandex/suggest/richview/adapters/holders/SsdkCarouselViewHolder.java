/*
 * Shows a carousel suggest as a title above a horizontal list of its fact suggests. createView
 * finds both views and turns off the list's own spacing logic. bind fills the title and the list,
 * attaches click and action listeners for the bound block, and chooses the item spacing from the
 * block's server source. The spacing is applied through one replaceable item decoration, which
 * bind swaps on every call. setImageLoader forwards to the inner list, so it needs createView to
 * have run first.
 */
package com.yandex.suggest.richview.adapters.holders;

import android.content.res.Resources;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.yandex.suggest.adapter.BaseSingleViewHolder;
import com.yandex.suggest.adapter.SuggestViewActionListener;
import com.yandex.suggest.adapter.SuggestsAttrsProvider;
import com.yandex.suggest.image.SuggestImageLoader;
import com.yandex.suggest.model.CarouselSuggest;
import com.yandex.suggest.mvp.SuggestPosition;
import com.yandex.suggest.richview.horizontal.HorizontalGroupSuggestsView;
import com.yandex.suggest.utils.ViewUtils;
import com.yandex.widget.R;

import app.suggest.listeners.CarouselActionListener;
import app.suggest.listeners.CarouselClickListener;

public final class SsdkCarouselViewHolder extends BaseSingleViewHolder<CarouselSuggest> {

    private TextView titleView;
    private HorizontalGroupSuggestsView listView;
    private CarouselMarginItemDecoration marginDecoration;

    @Override
    protected int getLayoutId() {
        return R.layout.suggest_richview_carousel_item;
    }

    /**
     * Images belong to the inner list's items, so the loader goes to listView, which exists only
     * after createView.
     */
    @Override
    public void setImageLoader(SuggestImageLoader imageLoader) {
        listView.setImageLoader(imageLoader);
    }

    @Override
    public void createView(
            LayoutInflater inflater, SuggestsAttrsProvider suggestsAttrsProvider,
            ViewGroup parent, SuggestViewActionListener actionListener
    ) {
        super.createView(inflater, suggestsAttrsProvider, parent, actionListener);

        titleView = (TextView) ViewUtils.findViewById(getView(), R.id.suggest_richview_carousel_title);
        listView = (HorizontalGroupSuggestsView) ViewUtils.findViewById(getView(), R.id.suggest_richview_carousel_list);

        // With dynamic measuring off and a zero minimum margin, spacing between items comes only
        // from CarouselMarginItemDecoration, which is added in bind.
        listView.setDynamicMeasuringEnabled(false);
        listView.setMinItemMargin(0);
    }

    @Override
    public void bind(
            String query, CarouselSuggest carouselBlock, SuggestPosition position
    ) {
        CharSequence titleText = carouselBlock.getDescription();

        super.bind(query, carouselBlock, position);

        titleView.setText(titleText);
        // New listeners are built on each bind with the current block and position, so a reused
        // holder reports the item it now shows.
        titleView.setOnClickListener(new CarouselClickListener(this, carouselBlock, position));

        listView.setActionListener(new CarouselActionListener(this, carouselBlock, position));
        listView.setSuggests(carouselBlock.getFactSuggests(), position);

        int margin;
        String carouselType = carouselBlock.getServerSrc();
        // "Weather" and "Traffic" have their own spacing. Any other source, including null, gets
        // the default, because "Weather".equals(null) is false.
        if ("Weather".equals(carouselType)) {
            margin = R.dimen.suggest_richview_carousel_weather_item_magrin;
        } else if ("Traffic".equals(carouselType)) {
            margin = R.dimen.suggest_richview_carousel_traffic_item_magrin;
        } else {
            margin = R.dimen.suggest_richview_carousel_default_item_margin;
        }
        Resources r = listView.getContext().getResources();
        int marginPx = r.getDimensionPixelSize(margin);

        // RecyclerView adds up the offsets of all its decorations, so without this removal each
        // rebind would add another decoration and the gaps would keep growing. Removing first
        // keeps at most one decoration per list.
        if (marginDecoration != null) {
            listView.removeItemDecoration(marginDecoration);
        }

        marginDecoration = new CarouselMarginItemDecoration(marginPx);
        listView.addItemDecoration(marginDecoration);
    }

    /**
     * Splits the margin between neighbours: half on each inner side, and nothing on the outer edge
     * of the first and last items.
     */
    private static final class CarouselMarginItemDecoration extends RecyclerView.ItemDecoration {

        private int margin;

        public CarouselMarginItemDecoration(int margin) {
            this.margin = margin;
        }

        @Override
        public void getItemOffsets(
                Rect outRect,
                View view,
                RecyclerView parent,
                RecyclerView.State state
        ) {
            int pos = parent.getChildAdapterPosition(view);
            Integer lastPos;
            RecyclerView.Adapter adapter = parent.getAdapter();
            if (adapter == null) {
                lastPos = null;
            } else {
                lastPos = adapter.getItemCount() - 1;
            }

            // Example with margin 10 and 3 items: item 0 gets left 0 and right 5, item 1 gets 5
            // and 5, and item 2 gets left 5 and right 0, so each gap is 10. An odd margin of 7
            // gives 3 per side, because of integer division, so the gap is 6.
            outRect.left = pos == 0 ? 0 : margin / 2;
            // With no adapter, lastPos is null and every item gets the right half margin.
            outRect.right = lastPos == null || pos != lastPos ? margin / 2 : 0;
        }
    }
}
