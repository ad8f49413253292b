/*
 * Extends the widget dependencies with a widget presenter getter.
 */
package widget.standalone;

import app.widget.ElementProvider;

public interface WidgetFeature extends WidgetDependencies {

    /** @noinspection UnusedReturnValue*/
    ElementProvider getWidgetPresenter();

}
