/*
 * Broadcast receiver registered by a ListenerRegistry that hands every received intent back to its
 * owner.
 */
package app.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class StateReceiver extends BroadcastReceiver {

    final ListenerRegistry owner;

    StateReceiver(ListenerRegistry owner) {
        this.owner = owner;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // Goes through the owning registry's handleIntent, so each subclass decides how an intent
        // becomes state.
        owner.handleIntent(context, intent);
    }
}
