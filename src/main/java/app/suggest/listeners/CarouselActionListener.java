/*
 * Forwards a suggest action raised inside a carousel to the carousel holder's action listener, and
 * passes the action code through unchanged.
 */
package app.suggest.listeners;

import com.yandex.suggest.adapter.BaseSuggestViewHolder;
import com.yandex.suggest.adapter.SuggestViewActionListener;
import com.yandex.suggest.model.BaseSuggest;
import com.yandex.suggest.model.CarouselSuggest;
import com.yandex.suggest.mvp.SuggestPosition;
import com.yandex.suggest.richview.adapters.holders.SsdkCarouselViewHolder;

public final class CarouselActionListener implements SuggestViewActionListener {
    public final CarouselSuggest suggest;
    public final SuggestPosition position;
    public final SsdkCarouselViewHolder holder;

    @Override
    public final void onSuggestAction(final BaseSuggest suggest, final SuggestPosition position, final int n) {
        // The carousel's own suggest and position are reported instead of the clicked item's
        this.holder.getActionListener().onSuggestAction(this.suggest, this.position, n);
    }

    /**
     * The holder is asked for its action listener at each call, so the listener that is set when
     * the action fires is the one used.
     */
    public CarouselActionListener(final SsdkCarouselViewHolder holder, final CarouselSuggest suggest, final SuggestPosition position) {
        this.holder = holder;
        this.suggest = suggest;
        this.position = position;
    }
}
