/*
 * IntentService counterpart of the job service, started by the alarm scheduler: each intent
 * carrying the update action triggers one LocationAwareUpdater request. onCreate builds the
 * updater once per service instance from the runtime update manager. onHandleIntent reads the
 * force flag, reports the start, stops the network settings listener and passes an UpdateCallback
 * that reports the result.
 */
package ru.yandex.searchlib.informers;

import android.app.IntentService;
import android.content.Intent;

import app.prefs.Lifecycle;
import ru.yandex.searchlib.LannoVoFacade;
import lannovo.trends.LannoVoSettings;
import app.util2.LocationRequester;

public class InformerDataUpdateService extends IntentService {

    public static final String ACTION_UPDATE_INFORMERS = "ru.yandex.lannovo.informers.UPDATE_INFORMERS";

    public static final String EXTRA_FORCE = "force";

    public static final int DEFAULT_VALUE = 0;
    private LocationAwareUpdater updater;

    @Override
    public final void onCreate() {
        super.onCreate();

        LannoVoSettings runtime = LannoVoFacade.getRuntime();
        if (!(runtime instanceof InformersUpdateManager)) {
            stopSelf();
            return;
        }
        InformersUpdateManager manager = (InformersUpdateManager) runtime;

        LocationRequester locationService = new LocationRequester(this);
        updater = new LocationAwareUpdater(this, locationService, manager);
    }

    public InformerDataUpdateService() {
        super("InformerDataUpdateService");
    }

    @Override
    protected final void onHandleIntent(Intent intent) {
        LannoVoFacade.handleIntent(intent);
        // Null intents and intents with other actions are ignored after being handed to the
        // facade.
        if (intent == null) {
            return;
        }
        String action = intent.getAction();
        if (!ACTION_UPDATE_INFORMERS.equals(action)) {
            return;
        }
        // A missing extra counts as a non-forced update.
        boolean force = intent.getBooleanExtra(EXTRA_FORCE, false);
        UpdateEventReporter updateStats = new UpdateEventReporter(this, force, false);
        updateStats.reportStarted();
        Lifecycle prefs = LannoVoFacade.getNetworkSettings();
        if (prefs != null) {
            prefs.onStop();
        }
        updater.requestUpdate(force, new UpdateCallback(updateStats, prefs));
    }
}
