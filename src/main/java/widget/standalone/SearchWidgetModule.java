/*
 * Feature interface adding a screen presenter getter to widget features.
 */
package widget.standalone;

import app.widget.ElementProvider;

public interface SearchWidgetModule extends WidgetFeature {

    /** @noinspection UnusedReturnValue*/
    ElementProvider getScreenPresenter();
}
