/*
 * Provider base whose onEnabled also sends an action-less widget intent.
 */
package lannovo.widget.actions;

import android.appwidget.AppWidgetProvider;
import android.content.Context;

import androidx.annotation.NonNull;


public final class DefaultWidgetProvider extends WidgetProviderBase {
    @Override
    public final void onEnabled(@NonNull Context context, @NonNull Class<? extends AppWidgetProvider> providerClass) {
        super.onEnabled(context, providerClass);
        // With a null action, Api21Starter sends nothing; Api15Starter still starts WidgetService.
        WidgetActionStarters.send(context, (String) null);
    }
}
