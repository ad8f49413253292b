/*
 * Runs a sequenced informer update after trying to get a fresh location fix, waiting at most seven
 * seconds for it. requestUpdate starts a new HandlerThread on each call and posts two messages to
 * UpdateHandler. Message 0 goes at once and asks for one location fix; message 1 is delayed by
 * UPDATE_TIMEOUT_MS as a fallback. A location callback or a failed request removes the pending
 * timeout before finishing. Finishing calls InformersUpdateManager.requestUpdateSequenced on that
 * thread, quits its looper and passes the result code to the listener.
 */
package ru.yandex.searchlib.informers;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import java.util.concurrent.TimeUnit;

import app.util2.LocationRequester;
import lannovo.trends.ValueListener;

final class LocationAwareUpdater {
    private static final long UPDATE_TIMEOUT_MS = TimeUnit.SECONDS.toMillis(7);

    private final Context context;
    private final LocationRequester locationProvider;
    private final InformersUpdateManager informersUpdateManager;

    LocationAwareUpdater(Context context, LocationRequester locationProvider,
                                InformersUpdateManager informersUpdateManager) {
        // Keeps the application context, which outlives any activity context passed in.
        this.context = context.getApplicationContext();
        this.locationProvider = locationProvider;
        this.informersUpdateManager = informersUpdateManager;
    }

    public void requestUpdate(boolean async, ValueListener result) {
        // A new thread is made per call; finishUpdate quits its looper, which ends the thread.
        HandlerThread handlerThread = new HandlerThread("LocationAwareUpdateHandler");
        handlerThread.start();
        Handler handler = new UpdateHandler(handlerThread.getLooper(), async, result);
        Message message = handler.obtainMessage(0);
        handler.sendMessage(message);
        // The update runs anyway once the location request times out
        handler.sendMessageDelayed(handler.obtainMessage(1), UPDATE_TIMEOUT_MS);
    }

    boolean requestLocation(LocationListener locationListener) {
        return locationProvider.requestSingleUpdate(locationListener);
    }

    final void finishUpdate(Looper looper, boolean async, ValueListener result) {
        // The update blocks this handler thread, and the async flag is passed on as the force
        // flag. The listener is then called on this thread, not on the UI thread.
        int result2 = informersUpdateManager.requestUpdateSequenced(context, async);
        if (looper != null) {
            // quitSafely lets messages that are already due finish but drops delayed ones, such as
            // a timeout that is still pending.
            looper.quitSafely();
        }
        if (result != null) {
            result.onValue(result2);
        }
    }

    final class UpdateHandler extends Handler {
        final boolean forceUpdate;
        final ValueListener callback;

        @Override
        public final void handleMessage(Message message) {
            int what = message.what;
            ValueListener callback = this.callback;
            boolean forceUpdate = this.forceUpdate;
            LocationAwareUpdater updater = LocationAwareUpdater.this;
            if (what != 0) {
                if (what == 1) {
                    updater.finishUpdate(getLooper(), forceUpdate, callback);
                }
            } else {
                LocationListener locationListener = new LocationRequester.LoggingLocationListener() {
                    @Override
                    public final void onLocationChanged(Location location) {
                        super.onLocationChanged(location);
                        // Removing every message cancels the timeout, so the update does not run a
                        // second time.
                        removeCallbacksAndMessages(null);
                        finishUpdate(getLooper(), forceUpdate, callback);
                    }
                };
                // If no location request could be started, the update finishes at once instead of
                // waiting out the timeout.
                if (!updater.requestLocation(locationListener)) {
                    removeCallbacksAndMessages(null);
                    updater.finishUpdate(getLooper(), forceUpdate, callback);
                }
            }
        }

        UpdateHandler(Looper looper, boolean forceUpdate, ValueListener callback) {
            super(looper);
            this.forceUpdate = forceUpdate;
            this.callback = callback;
        }
    }
}
