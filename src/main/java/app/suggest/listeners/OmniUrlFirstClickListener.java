package app.suggest.listeners;

import android.view.View;

import com.yandex.suggest.richview.adapters.holders.SsdkViewHolderProvider;

/**
 * First of three holder click listeners; they copy, share and insert the omnibox URL.
 */
public final class OmniUrlFirstClickListener implements View.OnClickListener {
    public final SsdkViewHolderProvider.SsdkOmniUrlViewHolder holder;

    public OmniUrlFirstClickListener(final SsdkViewHolderProvider.SsdkOmniUrlViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public final void onClick(final View view) {
        SsdkViewHolderProvider.SsdkOmniUrlViewHolder.onCopyClicked(this.holder);
    }
}
