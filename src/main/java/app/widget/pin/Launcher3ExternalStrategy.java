/*
 * SamsungLauncherStrategy aimed at the launcher3 external-request install receiver; all other
 * behavior is inherited.
 */
package app.widget.pin;

import androidx.annotation.NonNull;

final class Launcher3ExternalStrategy extends SamsungLauncherStrategy {

    @NonNull
    @Override
    protected String getReceiverClassName() {
        return "com.android.launcher3.infra.externalrequest.InstallWidgetReceiver";
    }
}
