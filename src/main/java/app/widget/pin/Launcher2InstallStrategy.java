/*
 * SamsungLauncherStrategy aimed at a launcher2 install receiver; everything else is inherited.
 */
package app.widget.pin;

import androidx.annotation.NonNull;

final class Launcher2InstallStrategy extends SamsungLauncherStrategy {

    @NonNull
    @Override
    protected String getReceiverClassName() {
        return "com.android.launcher2.InstallWidgetReceiver";
    }
}
