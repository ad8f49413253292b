/*
 * Component interface adding a presenter getter to the widget dependencies.
 */
package widget.standalone;

import app.widget.ElementProvider;

public interface SearchWidgetComponent extends WidgetDependencies {

    /** @noinspection UnusedReturnValue*/
    ElementProvider getPresenter();

}
