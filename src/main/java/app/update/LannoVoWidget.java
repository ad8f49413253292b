/*
 * Widget extension configuration that builds a WidgetClickHandler from the facade's statistics,
 * clid manager and clid config, and passes this configuration in as well.
 */
package app.update;

import app.deeplink.WidgetDeeplinkHandler;
import app.deeplink.WidgetClickHandler;

import ru.yandex.searchlib.LannoVoFacade;
import ru.yandex.lannovo.widget.ext.WidgetExtConfig;

public final class LannoVoWidget extends WidgetExtConfig {
    @Override
    protected final WidgetDeeplinkHandler createWidgetInfo() {
        return new WidgetClickHandler(LannoVoFacade.getStatistics(),
                LannoVoFacade.getClidManager(), this, LannoVoFacade.getClidConfig());
    }
}
