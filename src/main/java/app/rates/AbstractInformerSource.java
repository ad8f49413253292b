/*
 * Base for mappers that turn a response into an InformerResult and build a cache marker from an
 * expiring value. The result stays null when the no-argument constructor is used.
 */
package app.rates;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import lannovo.trends.CacheMarker;
import lannovo.trends.ExpiringValue;
import lannovo.trends.ResponseMapper;

public abstract class AbstractInformerSource<R, T extends CacheMarker,
        F extends AbstractInformerSource> implements ResponseMapper<F, InformerResult> {

    @Nullable
    protected final InformerResult result;

    protected AbstractInformerSource() {
        this.result = null;
    }

    protected AbstractInformerSource(@NonNull final InformerResult result) {
        this.result = result;
    }

    public abstract CacheMarker createInformer(@NonNull ExpiringValue expiringValue);

}
