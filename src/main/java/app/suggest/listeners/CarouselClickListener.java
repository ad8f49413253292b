/*
 * On a click on the carousel view, reports an action with code 3 for the carousel's suggest and
 * position. The report goes to the holder's action listener, which is looked up at click time.
 */
package app.suggest.listeners;

import android.view.View;

import com.yandex.suggest.adapter.BaseSuggestViewHolder;
import com.yandex.suggest.model.CarouselSuggest;
import com.yandex.suggest.mvp.SuggestPosition;
import com.yandex.suggest.richview.adapters.holders.SsdkCarouselViewHolder;

public final class CarouselClickListener implements View.OnClickListener {
    public final CarouselSuggest suggest;
    public final SuggestPosition position;
    public final SsdkCarouselViewHolder holder;

    @Override
    public final void onClick(final View view) {
        final BaseSuggestViewHolder holder = this.holder;
        final CarouselSuggest suggest = this.suggest;
        final SuggestPosition position = this.position;
        holder.getActionListener().onSuggestAction(suggest, position, 3);
    }

    public CarouselClickListener(final SsdkCarouselViewHolder holder, final CarouselSuggest suggest, final SuggestPosition position) {
        this.holder = holder;
        this.suggest = suggest;
        this.position = position;
    }
}
