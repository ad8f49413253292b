/*
 * Calls the holder's share handler when the view is clicked, passing the holder this listener was
 * built with.
 */
package app.suggest.listeners;

import android.view.View;

import com.yandex.suggest.richview.adapters.holders.SsdkViewHolderProvider;

public final class OmniUrlSecondClickListener implements View.OnClickListener {
    public final SsdkViewHolderProvider.SsdkOmniUrlViewHolder holder;

    public OmniUrlSecondClickListener(final SsdkViewHolderProvider.SsdkOmniUrlViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public final void onClick(final View view) {
        SsdkViewHolderProvider.SsdkOmniUrlViewHolder.onShareClicked(this.holder);
    }
}
