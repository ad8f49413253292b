/*
 * Host contract exposing enabled state, values, storage, settings and a reset.
 */
package lannovo.trends;

import java.util.Map;

public interface WidgetHost {

    boolean isEnabled();

    Map getValues();

    WidgetStorage getProvider();

    void reset();

    KeySource getSettings();
}
