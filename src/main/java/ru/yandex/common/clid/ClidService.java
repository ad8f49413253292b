/*
 * Android service that shares this app's stored clid items with other apps over Binder and applies
 * incoming clid and preference updates. Clients bind with a service_version extra: exactly 2 gets
 * a binder that also accepts forwarded intents, any other value gets the read-only one, and
 * callers below 2 have their bind intent processed at once. Intents that arrive by start, by a
 * bind below version 2, or through the V2 binder all go to handleUpdateIntent. That method syncs
 * unknown clids for update requests and applies a preferences bundle for the update_preferences
 * action. The storage, sync and refresh objects come from LannoVoFacade in onCreate and must be
 * set before any binder call.
 */
package ru.yandex.common.clid;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.text.format.DateUtils;

import java.util.List;

import widget.events.EventReporter;
import ru.yandex.searchlib.LannoVoFacade;
import ru.yandex.lannovo.notification.NotificationPreferences;
import ru.yandex.lannovo.notification.NotificationUtils;
import app.util2.AppUtils;

public class ClidService extends Service {
    /**
     * These four fields are filled in onCreate from LannoVoFacade and are null before it runs;
     * clidStorage is released in onDestroy.
     */
    private ClidRefresher clidSync;
    ClidSyncManager updater;
    ClidPrefixTable clidStorage;
    private EventReporter serviceToken;

    /**
     * Gives callers one IClidServiceV2 view over either protocol version, and asBinder returns the
     * raw binder the wrapper was built from.
     */
    public static abstract class ClidBinderWrapper implements IClidServiceV2 {
        private final IBinder mBinder;

        protected ClidBinderWrapper(final IBinder binder) {
            mBinder = binder;
        }

        @Override
        public IBinder asBinder() {
            return mBinder;
        }
    }

    /**
     * Adapts a version-1 remote. getClids is forwarded, but handleIntent does nothing because
     * IClidService has no such call, so intents sent to such a service are dropped without an
     * error.
     */
    static class ClidBinderWrapperV1 extends ClidBinderWrapper {
        private final IClidService mIClidService;

        ClidBinderWrapperV1(final IClidService iClidService, final IBinder binder) {
            super(binder);
            mIClidService = iClidService;
        }

        @Override
        public List<ClidItem> getClids() throws RemoteException {
            return mIClidService.getClids();
        }

        @Override
        public void handleIntent(final Intent intent) {
        }
    }

    /**
     * Adapts a version-2 remote by forwarding both calls unchanged.
     */
    static class ClidBinderWrapperV2 extends ClidBinderWrapper {
        private final IClidServiceV2 mIClidServiceV2;

        ClidBinderWrapperV2(final IClidServiceV2 iClidServiceV2, final IBinder binder) {
            super(binder);
            mIClidServiceV2 = iClidServiceV2;
        }

        @Override
        public List<ClidItem> getClids() throws RemoteException {
            return mIClidServiceV2.getClids();
        }

        @Override
        public void handleIntent(final Intent intent) throws RemoteException {
            mIClidServiceV2.handleIntent(intent);
        }
    }

    /**
     * Probes the binder's interface descriptor and tries V2 first, so a version-2 service always
     * gets the wrapper that forwards intents. Returns null for a null binder, an unrecognized
     * descriptor, or a failed descriptor query.
     */
    public static ClidBinderWrapper wrapBinder(final IBinder binder) {
        if (binder == null) {
            return null;
        }

        final IClidServiceV2 iClidServiceV2 = wrapV2Binder(binder);
        if (iClidServiceV2 != null) {
            return new ClidBinderWrapperV2(iClidServiceV2, binder);
        }

        final IClidService iClidService = wrapV1Binder(binder);
        if (iClidService != null) {
            return new ClidBinderWrapperV1(iClidService, binder);
        }

        return null;
    }

    /**
     * Matches only when the descriptor equals the interface's canonical name, which is the same
     * string as its DESCRIPTOR. A RemoteException counts as no match.
     */
    private static IClidServiceV2 wrapV2Binder(final IBinder binder) {
        try {
            final String descriptor = binder.getInterfaceDescriptor();
            if (IClidServiceV2.class.getCanonicalName().equals(descriptor)) {
                return IClidServiceV2.Stub.asInterface(binder);
            }
        } catch (RemoteException e) {
            return null;
        }
        return null;
    }

    private static IClidService wrapV1Binder(final IBinder binder) {
        try {
            final String descriptor = binder.getInterfaceDescriptor();
            if (IClidService.class.getCanonicalName().equals(descriptor)) {
                return IClidService.Stub.asInterface(binder);
            }
        } catch (RemoteException e) {
            return null;
        }
        return null;
    }

    /**
     * getClids reuses a version-1 ClidBinder, so both versions share one sync-then-read path.
     */
    class ClidBinderV2 extends IClidServiceV2.Stub {
        private final ClidBinder mClidBinder = new ClidBinder();

        @Override
        public List<ClidItem> getClids() {
            return mClidBinder.getClids();
        }

        @Override
        public void handleIntent(final Intent intent) {
            if (intent != null) {
                intent.toString();
            }

            try {
                ClidService.this.handleUpdateIntent(intent);
            } catch (InterruptedException e) {
                throw new RuntimeException("Cannot interrupt here", e);
            }
        }
    }

    class ClidBinder extends IClidService.Stub {
        @Override
        public List<ClidItem> getClids() {
            try {
                ClidService.this.updater.syncUnknownClids();
                return ClidService.this.clidStorage.getClidItems();
            } catch (InterruptedException e) {
                throw new RuntimeException("Cannot interrupt here", e);
            }
        }
    }

    /**
     * Posts stopSelf to the main looper 10 seconds later (10 * 1000 ms) instead of stopping now;
     * each call posts its own separate stop.
     */
    void scheduleStop() {
        final Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ClidService.this.getPackageName();
                ClidService.this.stopSelf();
            }
        }, 10 * DateUtils.SECOND_IN_MILLIS);
    }

    /**
     * The two checks are independent: an intent with update=true and the update_preferences action
     * goes through both, and a null intent does nothing.
     */
    void handleUpdateIntent(final Intent intent) throws InterruptedException {
        getPackageName();
        if (intent != null && intent.getBooleanExtra("update", false)) {
            // The cleanup task is queued on the shared executor and runs asynchronously. The sync
            // below runs on the calling thread and finishes before the refresh is scheduled.
            final Context context = getApplicationContext();
            LannoVoFacade.getExecutor().execute(new ClidCleanupTask(this, context));
            this.updater.syncUnknownClids();
            this.clidSync.scheduleRefresh();
        }
        if (intent == null || !"ru.yandex.common.clid.update_preferences".equals(intent.getAction())) {
            return;
        }
        getPackageName();
        final String preferences = intent.getStringExtra("preferences");
        final String packageName = intent.getStringExtra("application");
        final Bundle bundle = intent.getBundleExtra("bundle");
        // Without an application extra there is no package to check, so the preferences are
        // dropped and no stop is scheduled.
        if (packageName == null) {
            return;
        }
        final boolean trusted = this.clidStorage.isTrusted(packageName);
        if (!trusted) {
            // untrusted apps are asked for their clids first, preferences are applied afterwards
            getPackageName();
            final EventReporter serviceToken = this.serviceToken;
            final PrefsUpdateConnection connection = new PrefsUpdateConnection(getApplicationContext(), packageName, serviceToken, new ClidStateTask(this, packageName, preferences, bundle));
            // The remote call is reported, and the intent targets the ClidService component inside
            // the sender's own package.
            final Intent remoteIntent = createRemoteServiceIntent(packageName, serviceToken, "HandleUpdatePrefsFromUntrustedApp");
            // If binding fails, the connection never runs the task, so only the delayed stop
            // remains; when binding succeeds, no stop is scheduled here.
            if (!getApplicationContext().bindService(remoteIntent, connection, 1)) {
                scheduleStop();
            }
        } else {
            // A trusted sender skips the remote round trip: its bundle is applied at once and then
            // a stop is scheduled.
            showUpdateNotification(preferences, bundle, trusted);
            scheduleStop();
        }
    }

    /**
     * The version 2 extra makes onBind return ClidBinderV2 and skip processing of the bind intent.
     */
    public static Intent createLocalServiceIntent(final Context context) {
        return new Intent(context.getApplicationContext(), ClidService.class).putExtra("service_version", 2).setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
    }

    /**
     * Builds an explicit intent for the ClidService class name inside targetPackage, so the target
     * must declare the service under this same class name. The call is reported to eventReporter
     * before the intent is built.
     */
    public static Intent createRemoteServiceIntent(final String targetPackage, final EventReporter eventReporter, final String remoteLocation) {
        RemoteCallReporter.reportRemoteCall(eventReporter, remoteLocation, "ClidService", targetPackage);
        return new Intent().setComponent(new ComponentName(targetPackage, ClidService.class.getCanonicalName())).putExtra("service_version", 2).setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
    }

    @Override
    public IBinder onBind(final Intent intent) {
        LannoVoFacade.handleIntent(intent);
        final int serviceVersion = intent != null ? intent.getIntExtra("service_version", 0) : 0;
        if (serviceVersion < 2) {
            try {
                handleUpdateIntent(intent);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        getPackageName();
        if (intent != null) {
            intent.getAction();
        }
        final Binder binder = (serviceVersion != 2) ? new ClidBinder() : new ClidBinderV2();
        binder.getClass().toString();
        return binder;
    }

    @Override
    public boolean onUnbind(final Intent intent) {
        getPackageName();
        intent.getAction();
        return false;
    }

    /**
     * Binding is done on the UI thread. Because the intent carries version 2, onBind does not
     * process it; instead LocalIntentConnection sends it back through handleIntent once connected.
     */
    public static void startToUpdate(final Context context) {
        AppUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final Intent putExtra = createLocalServiceIntent(context).putExtra("update", true);
                context.bindService(putExtra, new LocalIntentConnection(context, putExtra), 1);
            }
        });
    }

    @Override
    public void onCreate() {
        super.onCreate();
        getPackageName();
        this.clidStorage = LannoVoFacade.getClidPrefixTable();
        this.updater = LannoVoFacade.getClidPreferences();
        this.clidSync = LannoVoFacade.getClidRefresher();
        this.serviceToken = LannoVoFacade.getStatistics();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getPackageName();
        this.clidStorage.release();
    }

    @Override
    public int onStartCommand(final Intent intent, final int n, final int startId) {
        LannoVoFacade.handleIntent(intent);
        getPackageName();
        try {
            this.handleUpdateIntent(intent);
            return 2;
        }
        catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Applies the named preferences only when the name, the bundle and the trusted flag are all
     * present. A snapshot taken before the merge is compared afterwards, so the default
     * notification is redrawn only when one of the tracked notification settings changed.
     */
    void showUpdateNotification(final String s, final Bundle bundle, final boolean b) {
        if (s != null && bundle != null && b) {
            final NotificationPreferences notifications = LannoVoFacade.getNotifications();
            final NotificationStateSnapshot notificationStateSnapshot = new NotificationStateSnapshot(notifications);
            final Context applicationContext = this.getApplicationContext();
            LannoVoFacade.ensureInitialized();
            new SyncedPreferences(applicationContext, s, BundleSyncer.NO_OP).mergeFromBundle(bundle);
            if (notificationStateSnapshot.hasChanged(notifications)) {
                NotificationUtils.showDefault(this);
            }
        }
    }

    /**
     * One-shot connection: it forwards its intent once and then unbinds itself, whether or not the
     * remote accepted the intent. A RemoteException or an unrecognized binder is ignored.
     */
    static final class LocalIntentConnection implements ServiceConnection
    {
        private final Intent connectIntent;
        private final Context appContext;

        LocalIntentConnection(final Context context, final Intent connectIntent) {
            this.appContext = context.getApplicationContext();
            this.connectIntent = connectIntent;
        }

        @Override
        public final void onServiceConnected(final ComponentName componentName, final IBinder binder) {
            final ClidBinderWrapper clidBinderWrapper = wrapBinder(binder);
            if (clidBinderWrapper != null) {
                try {
                    clidBinderWrapper.handleIntent(this.connectIntent);
                }
                catch (final RemoteException ex) {}
            }
            this.appContext.unbindService(this);
        }

        @Override
        public final void onServiceDisconnected(final ComponentName componentName) {
        }
    }

    /**
     * Runs the superclass's connection handling first and the supplied task after it, both inside
     * the connection callback.
     */
    static final class PrefsUpdateConnection extends ClidSyncManager.ClidFetchConnection
    {
        private final Runnable afterConnected;

        PrefsUpdateConnection(final Context context, final String s, final EventReporter eventReporter, final Runnable afterConnected) {
            super(context, s, eventReporter);
            this.afterConnected = afterConnected;
        }

        @Override
        public final void onServiceConnected(final ComponentName componentName, final IBinder binder) {
            super.onServiceConnected(componentName, binder);
            this.afterConnected.run();
        }
    }
}
