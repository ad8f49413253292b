package logo;

import androidx.annotation.NonNull;

import app.delegate.DelegatingInfo;
import app.util2.LastKnownLocationProvider;
import ru.yandex.common.clid.ClidPrefixTable;
import ru.yandex.lannovo.notification.NotificationPreferences;

/**
 * The logo (browser fallback) settings of the library config; makes the provider the runtime
 * hands to the bar and the popup search.
 */
public class LogoUriProviderFactory {

    public LogoUriProviderFactory() {
    }

    /**
     * The clid comes from the clid provider, which already resolves it through the clid table and
     * the preferences; the location from the last known fix.
     */
    @NonNull
    public static LogoUriProvider create(@NonNull DelegatingInfo clidProvider,
                                         @NonNull LastKnownLocationProvider locationProvider,
                                         ClidPrefixTable clidPrefixTable,
                                         NotificationPreferences preferences) {
        return new LogoUriProvider(clidProvider, locationProvider);
    }
}
