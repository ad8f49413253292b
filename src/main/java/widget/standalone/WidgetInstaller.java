/*
 * Requests pinning of a home-screen widget for one provider class and fans the result out to three
 * callbacks. install builds a toast callback and a composite of the reporting, toast and external
 * callbacks, then passes the package name, class name, launch source, install id, size and retry
 * policy to WidgetPinManager.
 */
package widget.standalone;

import android.content.Context;
import android.widget.Toast;

import app.widget.pin.PinResultCallback;
import app.widget.pin.RetryPolicy;
import app.widget.pin.WidgetPinManager;

import com.yandex.widget.R;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import widget.events.WidgetEventReporter;

public final class WidgetInstaller {

    private final Context appContext;
    private final Class<?> widgetClass;
    private final ReportingInstallCallback callback;

    public WidgetInstaller(
            Context context,
            Class widgetClass,
            ReportingInstallCallback callback
    ) {
        // Only the application context is kept, so the installer holds no activity.
        appContext = context.getApplicationContext();
        this.widgetClass = widgetClass;
        this.callback = callback;
        appContext.getApplicationContext();
    }

    public void install(
            int launchSource,
            int installId,
            int widgetWidth,
            int widgetHeight,
            RetryPolicy retryPolicy,
            PinResultCallback externalCallback) {
        Context context = appContext;
        ToastInstallCallback toastCallback = new ToastInstallCallback(context);
        // Runs in order: reporting, then toast, then the external callback; a null external
        // callback is skipped.
        CompositeInstallCallback compositeCallback =
                new CompositeInstallCallback(callback, toastCallback, externalCallback);

        WidgetPinManager.requestPinWidget(context,
                context.getPackageName(),
                widgetClass.getCanonicalName(),
                launchSource,
                installId,
                widgetWidth,
                widgetHeight,
                compositeCallback,
                retryPolicy);
    }

    /**
     * Reports each result as the event name, the int it was built with and the result code.
     */
    public static final class ReportingInstallCallback implements PinResultCallback {

        private final WidgetEventReporter target;
        private final int widgetId;

        ReportingInstallCallback(WidgetEventReporter target, int widgetId) {
            this.target = target;
            this.widgetId = widgetId;
        }

        @Override
        public void onResult(
                String statCategory,
                String statEvent,
                int resultCode,
                int[] info,
                boolean b1) {
            target.report(statEvent, widgetId, resultCode);
        }
    }

    private static final class ToastInstallCallback implements PinResultCallback {

        private final Context context;

        ToastInstallCallback(Context context) {
            this.context = context.getApplicationContext();
        }

        @Override
        public void onResult(String category, String event, int result, int[] info, boolean skipped) {
            // Skipped results produce no toast.
            if (skipped) {
                return;
            }

            int textRes;
            // Result codes 0 to 3 select the successful, already installed, unavailable and failed
            // messages; any other code shows nothing.
            switch (result) {
                case 0:
                    textRes = R.string.lannovo_widget_install_result_successful;
                    break;
                case 1:
                    textRes = R.string.lannovo_widget_install_result_already_installed;
                    break;
                case 2:
                    textRes = R.string.lannovo_widget_install_result_unavailable;
                    break;
                case 3:
                    textRes = R.string.lannovo_widget_install_result_failed;
                    break;
                default:
                    return;
            }

            Toast.makeText(context, textRes, Toast.LENGTH_LONG).show();
        }
    }

    private static final class CompositeInstallCallback implements PinResultCallback {
        private final List<PinResultCallback> callbacks;

        CompositeInstallCallback(PinResultCallback... callbacks) {
            final List<PinResultCallback> cs;
            // No arguments yields an empty list, making onResult a no-op.
            if (callbacks.length == 0) {
                cs = Collections.emptyList();
            } else {
                cs = Arrays.asList(callbacks);
            }

            this.callbacks = cs;
        }

        @Override
        public void onResult(
                String position,
                String mode,
                int status,
                int[] info,
                boolean skipped) {
            //noinspection ForLoopReplaceableByForEach
            for (int i = 0, size = callbacks.size(); i < size; i++) {
                PinResultCallback callback = callbacks.get(i);
                // Null entries in the argument list are skipped, so callers may pass an absent
                // callback.
                if (callback != null) {
                    callback.onResult(position, mode, status, info, skipped);
                }
            }
        }
    }

}
