/*
 * Wraps another ActivityAction and adds the widget type as the lannovo_widget_type extra to the
 * intent it builds. Launching is passed straight to the wrapped action.
 */
package app.deeplink;

import android.content.Context;
import android.content.Intent;

public final class WidgetTypeIntentHandler extends ActivityAction {
    private final ActivityAction delegate;
    private final String widgetType;

    public WidgetTypeIntentHandler(final ActivityAction delegate, final String widgetType) {
        this.delegate = delegate;
        this.widgetType = widgetType;
    }

    @Override
    final Intent buildIntent() {
        // A null intent from the delegate is returned as null, without the extra.
        final Intent intent = this.delegate.buildIntent();
        if (intent != null) {
            intent.putExtra("lannovo_widget_type", this.widgetType);
        }
        return intent;
    }

    @Override
    public final String launch(final Context context, final Intent intent) {
        return this.delegate.launch(context, intent);
    }
}
