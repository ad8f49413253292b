package ru.yandex.lannovo.notification;

import app.searchbar.BarStatsSource;

import ru.yandex.lannovo.LannoVoFacade;

/**
 * Each call builds a new controller from the facade getters. isEnabledNow() is read at that moment
 * and becomes showVoice.
 */
public final class NotificationComponent implements BarStatsSource {
    public final NotificationPresenter createController() {
        return new NotificationController(
                new DefaultBarSource(),
                LannoVoFacade.getNotifications(),
                LannoVoFacade.getNotificationPanel(),
                LannoVoFacade.getClidSender(),
                LannoVoFacade.getTrendChecker(),
                LannoVoFacade.getClidInfo(),
                LannoVoFacade.getNetworkSettings(),
                LannoVoFacade.getRuntime(),
                LannoVoFacade.getConfigurator(),
                LannoVoFacade.getViewState(),
                LannoVoFacade.getClidState(),
                LannoVoFacade.isEnabledNow()
        );
    }
}
