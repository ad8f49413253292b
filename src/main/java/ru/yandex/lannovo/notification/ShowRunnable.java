/*
 * Carries the two show flags to an executor. When run, it builds a fresh presenter from the
 * notification settings component and calls its run with the stored context and flags.
 */
package ru.yandex.lannovo.notification;

import android.content.Context;

import ru.yandex.searchlib.LannoVoFacade;

final class ShowRunnable implements Runnable {
    private final boolean updatePreferences;
    private final Context context;
    private final boolean forceUpdate;

    ShowRunnable(Context context, boolean updatePreferences, boolean forceUpdate) {
        this.context = context;
        this.updatePreferences = updatePreferences;
        this.forceUpdate = forceUpdate;
    }

    @Override
    public final void run() {
        // Creates a new presenter for each run; the cast requires getNotificationSettings to
        // return a NotificationComponent.
        NotificationPresenter presenter = ((NotificationComponent) LannoVoFacade.getNotificationSettings()).createController();
        boolean updatePreferences = this.updatePreferences;
        boolean forceUpdate = this.forceUpdate;
        presenter.run(context, updatePreferences, forceUpdate);
    }
}
