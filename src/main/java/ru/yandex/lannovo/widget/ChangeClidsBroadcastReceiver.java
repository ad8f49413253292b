/*
 * Receives a clid-change broadcast and passes the clid map carried in its extras to ClidStore
 * together with the context; a null intent or any other action is ignored.
 */
package ru.yandex.lannovo.widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import ru.yandex.common.clid.ClidExtras;

import widget.standalone.ClidStore;

public class ChangeClidsBroadcastReceiver extends BroadcastReceiver {

    @Override
    public final void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }

        final String action = intent.getAction();

        // Only this exact action string passes, and a null action fails equals, so intents with no
        // action return here as well.
        if (!"ru.yandex.lannovo.ACTION_CHANGE_CLIDS".equals(action)) {
            return;
        }

        ClidExtras.getClid(intent, "startup");
        ClidExtras.getClid(intent, "bar");
        ClidExtras.getClid(intent, "widget");
        ClidExtras.getClid(intent, "application");
        ClidExtras.getClid(intent, "label");

        ClidStore.getInstance().updateClids(context, ClidExtras.getClids(intent));
    }

}
