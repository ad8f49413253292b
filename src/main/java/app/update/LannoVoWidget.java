package app.update;

import app.deeplink.WidgetClickBase;
import app.deeplink.WidgetClickHandler;

import ru.yandex.searchlib.LannoVoFacade;
import ru.yandex.searchlib.widget.ext.WidgetExtConfig;

public final class LannoVoWidget extends WidgetExtConfig {
    @Override
    protected final WidgetClickBase createWidgetInfo() {
        return new WidgetClickHandler(LannoVoFacade.getStatistics(),
                LannoVoFacade.getClidInfo(), this, LannoVoFacade.getClidConfig());
    }
}
