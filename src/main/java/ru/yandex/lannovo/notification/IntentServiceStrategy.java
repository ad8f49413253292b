/*
 * Shows or hides the notification by starting or stopping NotificationService with an intent.
 * NotificationServiceProvider picks it when the job scheduler is unavailable, and
 * JobServiceStrategy falls back to it. The show path can target the same service class inside
 * another package named in ShowParams. The update and force flags go as extras under the keys that
 * NotificationIntents reads.
 */
package ru.yandex.lannovo.notification;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;

final class IntentServiceStrategy implements NotificationStrategy {
    @Override
    @NonNull
    public final String getId() {
        return "intent_service";
    }

    @Override
    public final void show(@NonNull Context context, @NonNull NotificationStrategy.ShowParams params) {
        ComponentName componentName;
        String packageName = params.packageName;
        boolean external;
        // A null package or this app's own package means the local service. For example,
        // packageName equal to context.getPackageName() gives external false.
        if (packageName != null && !packageName.equals(context.getPackageName())) {
            external = true;
        } else {
            external = false;
        }

        if (external) {
            // For another package, the component is built from the class's canonical name, so that
            // app must ship the service under the same name.
            componentName = new ComponentName(packageName, NotificationService.class.getCanonicalName());
        } else {
            componentName = new ComponentName(context, NotificationService.class);
        }

        Intent intent = new Intent();
        intent = intent.setComponent(componentName);
        intent = intent.putExtra("start", true);
        intent = intent.putExtra("update_preferences", params.updatePreferences);
        intent = intent.putExtra("force_update_notification", params.forceUpdate);

        if (external) {
            // Extra flags are set only when the intent targets another package.
            intent.setFlags(32);
        }

        try {
            // startService failures are swallowed, so show does not throw to its caller.
            context.startService(intent);
        } catch (Exception e) {
        }

    }

    @Override
    public final void hide(@NonNull Context context) {
        // Hide always targets the local service, even when show started one in another package.
        Intent destroyIntent = new Intent(context, NotificationService.class);
        destroyIntent = destroyIntent.putExtra("start", false);
        try {
            context.stopService(destroyIntent);
        } catch (Exception e) {
        }

    }
}
