/*
 * Shared widget dependencies: search presenter, an enabled flag and initialize and release calls.
 */
package widget.standalone;

import app.widget.ElementProvider;

import lannovo.trends.WidgetHost;

public interface WidgetDependencies extends WidgetHost {

    /** @noinspection UnusedReturnValue*/
    ElementProvider getSearchPresenter();

    /** @noinspection UnusedReturnValue*/
    boolean isEnabled2();

    void initialize();

    void release();

}
