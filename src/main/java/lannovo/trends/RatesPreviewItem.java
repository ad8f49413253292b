/*
 * Currency preview item that holds two fixed informer items; its expiry is Long.MAX_VALUE, so it
 * never expires and never lowers a computed minimum.
 */
package lannovo.trends;

import androidx.annotation.NonNull;

import app.rates.AbstractInformerSet;
import region.model.Informer;

final class RatesPreviewItem extends AbstractInformerSet {

    RatesPreviewItem(AbstractInformerSet.InformerItem first, AbstractInformerSet.InformerItem second, @NonNull Informer source) {
        super(first, second, source);
    }

    @Override
    public final long getExpiry() {
        return Long.MAX_VALUE;
    }
}
