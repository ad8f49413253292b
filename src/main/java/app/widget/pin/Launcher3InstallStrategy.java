/*
 * SamsungLauncherStrategy aimed at the launcher3 home install receiver, inheriting everything
 * else.
 */
package app.widget.pin;

import androidx.annotation.NonNull;

final class Launcher3InstallStrategy extends SamsungLauncherStrategy {

    @NonNull
    @Override
    protected String getReceiverClassName() {
        return "com.android.launcher3.home.InstallWidgetReceiver";
    }
}
