/*
 * Widget module contract: its configuration, a start step and whether it is standalone, plus the
 * notifier factory methods.
 */
package widget.standalone;

import android.app.Application;

import app.prefs.NotifierFactory;

public interface WidgetModule extends NotifierFactory {

    WidgetConfiguration getWidgetInfo();

    void start(Application application);

    boolean isStandalone();

}
