package app.prefs;

import androidx.annotation.Nullable;

/**
 * Identity of this device for requests and reports: the metrics device id and the uuid. The app
 * hands one in through the library builder (WidgetApplication.DeviceInfoProvider).
 */
public interface BaseInfo {

    @Nullable String getDeviceId();

    @Nullable String getDeviceUuid();

    /**
     * The clid to send with requests; an info without one of its own answers null.
     */
    @Nullable
    default String getClid() {
        return null;
    }

}
