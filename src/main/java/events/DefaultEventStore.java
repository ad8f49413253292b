package events;

import android.content.Context;

/**
 * The event store of the app's context.
 */
public class DefaultEventStore implements EventStore {

    private final Context context;

    public DefaultEventStore(Context context) {
        this.context = context.getApplicationContext();
    }
}
