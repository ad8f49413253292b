package widget.events;

/**
 * Reports the result of a widget pin request (widget/standalone WidgetInstaller): the widget's
 * provider class, where the install was started and the pin status of WidgetPinManager.
 */
public final class WidgetEventReporter {

    private final EventReporter reporter;

    public WidgetEventReporter(EventReporter reporter) {
        this.reporter = reporter;
    }

    public void report(String widgetClass, int launchSource, int status) {
        reporter.report("lannovo_widget_install", EventReporter.createParams(3)
                .put("widgetProvider", widgetClass)
                .put("launchSource", launchSource)
                .put("status", status));
    }
}
