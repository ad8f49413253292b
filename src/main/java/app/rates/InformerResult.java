/*
 * Response that holds informer values by key, plus optional region fields. create fills the map,
 * and getValue reads it back with an unchecked cast. getExpiry and buildInfo derive their results
 * from that data.
 */
package app.rates;

import java.util.List;

import region.model.Region;
import net.StringMap;
import lannovo.trends.ExpiringValue;
import lannovo.trends.ResponseData;

public final class InformerResult implements ResponseData {

    private final StringMap<ExpiringValue> values = new StringMap<>(InformerTypes.TYPES.size());

    private String name = null;
    private Integer position = null;
    private String subtitle = null;

    public static InformerResult create(final List<ExpiringValue> informers, final Integer position, final String name, final String subtitle) {
        final InformerResult result = new InformerResult();
        result.position = position;
        result.name = name;
        result.subtitle = subtitle;
        if (informers != null) {
            for (ExpiringValue e : informers) {
                if (e != null) {
                    // Null list entries are skipped, and an invalid value is stored as null under
                    // its key, so getValue returns null for it just as for an absent key.
                    result.values.put(e.getKey(), e.isValid() ? e : null);
                }
            }
        }
        return result;
    }

    private InformerResult() {
    }

    @Override
    public final <T> T getValue(String informerKey) {
        return (T) values.getOrDefault(informerKey, null);
    }

    public final Region buildInfo() {
        // Needs both position and name. The subtitle may be null.
        return position != null && name != null ? new Region(name, position, subtitle) : null;
    }

    public final long getExpiry(String informerKey) {
        final AbstractTimedData data = getValue(informerKey);
        if (data == null) {
            // A missing or invalid value reports Long.MAX_VALUE. A present value must be an
            // AbstractTimedData, or the cast throws.
            return Long.MAX_VALUE;
        } else {
            return data.getEndTime();
        }
    }

}
