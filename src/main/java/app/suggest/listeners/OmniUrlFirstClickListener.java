package app.suggest.listeners;

import android.view.View;

import com.yandex.suggest.richview.adapters.holders.SsdkViewHolderProvider;

/**
 * First of three holder click listeners; it calls y, while the second calls z and the third x.
 */
public final class OmniUrlFirstClickListener implements View.OnClickListener {
    public final SsdkViewHolderProvider.SsdkOmniUrlViewHolder holder;

    public OmniUrlFirstClickListener(final SsdkViewHolderProvider.SsdkOmniUrlViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public final void onClick(final View view) {
        SsdkViewHolderProvider.SsdkOmniUrlViewHolder.y(this.holder);
    }
}
