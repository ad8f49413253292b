/*
 * Adapts a DeviceInfoProvider to DefaultValuesProvider by passing getDeviceType and getVersion,
 * with the same Context, straight to the wrapped provider. ReporterProxy hands one to
 * EventToReporterProxy.
 */
package report.bridge;

import android.content.Context;

import com.yandex.metrica.rtm.service.DefaultValuesProvider;

final class DefaultValuesAdapter implements DefaultValuesProvider {
    private final DeviceInfoProvider provider;

    DefaultValuesAdapter(DeviceInfoProvider provider) {
        this.provider = provider;
    }

    @Override
    public final String getDeviceType(Context context) {
        return provider.getDeviceType(context);
    }

    @Override
    public final String getVersion(Context context) {
        return provider.getVersion(context);
    }
}
