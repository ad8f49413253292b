/*
 * Rewrites a HandlerChain so that each ActivityAction, whether it stands alone or sits inside an
 * ActionList, is wrapped in a WidgetTypeIntentHandler carrying the widget type. Other handlers
 * pass through unchanged, and the original order is kept. The chain is rebuilt through
 * withHandlers, and handle simply runs it.
 */
package app.deeplink;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public final class WidgetTypeDecorator implements ResultHandler {

    private final ResultHandler delegate;

    public static WidgetTypeDecorator decorate(final HandlerChain actionList,
                                               final String widgetType) {
        final List<ValueProvider> oldValues = actionList.getHandlers();
        final ArrayList<ValueProvider> values = new ArrayList<>();
        for (ValueProvider value : oldValues) {
            if (value instanceof ActionList) {
                ActionList actions = (ActionList) value;
                final List<ActivityAction> oldActions = actions.actions();
                final ArrayList<ActivityAction> newActions = new ArrayList<>();
                for (final ActivityAction activity : oldActions) {
                    newActions.add(new WidgetTypeIntentHandler(activity, widgetType));
                }
                // The ActionList is replaced by the result of withActions holding the wrapped
                // actions, and it keeps its position in the chain.
                value = actions.withActions(newActions);
            } else if (value instanceof ActivityAction) {
                ActivityAction activity = (ActivityAction) value;
                value = new WidgetTypeIntentHandler(activity, widgetType);
            }
            values.add(value);
        }
        return new WidgetTypeDecorator(actionList.withHandlers(values));
    }

    private WidgetTypeDecorator(final ResultHandler delegate) {
        this.delegate = delegate;
    }

    @Override
    public final boolean handle(final Context context) {
        return delegate.handle(context);
    }
}
