/*
 * A cached traffic reading with expiry: level name, numeric value, label, link URL and nullable
 * coordinates.
 */
package app.rates;

import lannovo.trends.CacheMarker;
import lannovo.trends.Expirable;

public interface TrafficData extends CacheMarker, Expirable {

    String getUrl();

    String getLabel();

    Double getLat();

    int getValue();

    Double getLon();

    String getLevel();
}
