package app.rates;

import com.yandex.searchlib.network2.Response;

import lannovo.trends.CacheMarker;
import lannovo.trends.ExpiringValue;

/**
 * fromResponse requires an InformerResult response. An adapter built with no arguments has no
 * result, so createInformer passes null build info; its argument must be a LannovoLinkBuilder.
 */
public final class SearchResponseAdapter extends AbstractInformerSource {

    @Override
    public final AbstractInformerSource map(final Response response) {
        return new SearchResponseAdapter((InformerResult)response);
    }

    @Override
    public final CacheMarker createInformer(final ExpiringValue expiringValue) {
        final TrafficInfo lannovoLinkBuilder = (TrafficInfo)expiringValue;
        final InformerResult result = this.result;
        return new TrafficData2(lannovoLinkBuilder, (result != null) ? result.buildInfo() : null);
    }

    public SearchResponseAdapter() {
    }

    private SearchResponseAdapter(final InformerResult informerResult) {
        super(informerResult);
    }
}
