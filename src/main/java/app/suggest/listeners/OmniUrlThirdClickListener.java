/*
 * Calls the holder's insert handler when the view is clicked, passing the holder this listener was
 * built with.
 */
package app.suggest.listeners;

import android.view.View;

import com.yandex.suggest.richview.adapters.holders.SsdkViewHolderProvider;

public final class OmniUrlThirdClickListener implements View.OnClickListener {
    public final SsdkViewHolderProvider.SsdkOmniUrlViewHolder holder;

    public OmniUrlThirdClickListener(final SsdkViewHolderProvider.SsdkOmniUrlViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public final void onClick(final View view) {
        SsdkViewHolderProvider.SsdkOmniUrlViewHolder.onInsertClicked(this.holder);
    }
}
