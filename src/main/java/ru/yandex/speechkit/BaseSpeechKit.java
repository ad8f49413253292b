/*
 * Holds the state shared with the native core: an event logger and platform info made up front,
 * and the application context set by init. init must run before the native layer is used, because
 * it runs the initializer, stores the context, initializes NativeCore and then hands it the logger
 * and platform info. Uuid and device-id calls pass straight through to NativeCore.
 */
package ru.yandex.speechkit;

import android.app.Application;
import android.content.Context;

import initializer.SpeechKitInitializer;
import ru.yandex.speechkit.internal.EventLoggerImpl;
import ru.yandex.speechkit.internal.NativeCore;
import ru.yandex.speechkit.internal.PlatformInfoImpl;
import ru.yandex.speechkit.internal.SKLog;

class BaseSpeechKit {
    private Context context;
    private EventLoggerImpl eventLogger;
    private PlatformInfoImpl platformInfo;

    private String native_getUuid() { return NativeCore.getUuid(); }

    private void native_init(Context context, String str) { NativeCore.init(context, str); }

    private void native_setDeviceId(String str) { NativeCore.setDeviceId(str); }

    private void native_setEventLogger(EventLogger eventLogger) { NativeCore.setEventLogger(eventLogger); }

    private void native_setPlatformInfo(PlatformInfo platformInfo) { NativeCore.setPlatformInfo(platformInfo); }

    private void native_setUuid(String str) { NativeCore.setUuid(str); }

    /**
     * Because of these, getEventLogger and getPlatformInfo are non-null from construction, whereas
     * getContext returns null until init succeeds.
     */
    protected BaseSpeechKit() {
        this.eventLogger = new EventLoggerImpl();
        this.platformInfo = new PlatformInfoImpl();
    }

    public Context getContext() {
        return this.context;
    }

    public EventLoggerImpl getEventLogger() {
        return this.eventLogger;
    }

    public PlatformInfoImpl getPlatformInfo() {
        return this.platformInfo;
    }

    public String getUuid() {
        return native_getUuid();
    }

    public void init(Application application) throws SpeechKitException {
        SKLog.logMethod("YOUR_SPEECHKIT_API_KEY");
        // Any throwable from the initializer, errors included, becomes one checked
        // SpeechKitException. On failure the context stays unset and NativeCore is never
        // initialized.
        try {
            SpeechKitInitializer.initialize(application);
        } catch (Throwable th) {
            throw new SpeechKitException(th);
        }
        this.context = application.getApplicationContext();
        native_init(this.context, "YOUR_SPEECHKIT_API_KEY");
        // These run only after native_init has returned, so a failed initializer skips them too.
        native_setEventLogger(this.eventLogger);
        native_setPlatformInfo(this.platformInfo);
    }

    public void setDeviceId(String str) {
        native_setDeviceId(str);
    }

    public void setUuid(String str) {
        native_setUuid(str);
    }
}
