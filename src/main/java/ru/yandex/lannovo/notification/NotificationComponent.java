/*
 * Builds a NotificationController from dependencies taken from LannoVoFacade. Each call to
 * createController returns a new controller.
 */
package ru.yandex.lannovo.notification;

import app.searchbar.BarStatsSource;

import ru.yandex.searchlib.LannoVoFacade;

public final class NotificationComponent implements BarStatsSource {
    /**
     * The arguments are positional and must match the controller's constructor. For example,
     * getClidInfo() becomes its NotificationSettings and getRuntime() its LannoVoSettings.
     */
    public final NotificationPresenter createController() {
        return new NotificationController(
                new DefaultBarSource(),
                LannoVoFacade.getNotifications(),
                LannoVoFacade.getClidInfo(),
                LannoVoFacade.getClidSender(),
                LannoVoFacade.getTrendToggle(),
                LannoVoFacade.getClidPrefixTable(),
                LannoVoFacade.getVoiceAvailability(),
                LannoVoFacade.getRuntime(),
                LannoVoFacade.getConfigurator(),
                LannoVoFacade.getViewState(),
                LannoVoFacade.getPreferences(),
                LannoVoFacade.isEnabledNow()
        );
    }
}
