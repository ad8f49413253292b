/*
 * Supplies a device type and a version string; DefaultValuesAdapter forwards to it.
 */
package report.bridge;

import android.content.Context;

public interface DeviceInfoProvider {
    String getDeviceType(Context context);

    String getVersion(Context context);
}
