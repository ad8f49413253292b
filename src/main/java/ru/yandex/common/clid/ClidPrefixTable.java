package ru.yandex.common.clid;

import android.app.Application;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executor;

import app.util.IntentHelper;
import lannovo.settings.PreferencesMigrator;
import net.StringMap;
import ru.yandex.lannovo.notification.NotificationPreferences;

/**
 * The library's clid table: the clids of this app and of the other installed apps that carry the
 * library (kept in ClidStorage), the app that is active for each identity and clid type, and the
 * clid fixed for each entry point. init() loads this app's own clids on the serial executor;
 * the readers that declare InterruptedException wait for that first load.
 */
public class ClidPrefixTable implements ClidManager {

    /**
     * First character of a short clid token (ClidResolver) to its clid type.
     */
    public static final Map<Character, String> PREFIX_TYPES = new HashMap<>(5);

    /**
     * The identity whose clids the bar and widgets use (BarChangeTracker follows its "bar" clid).
     */
    static final String IDENTITY = "ru.yandex.searchplugin";

    public static final int STATE_LOADING = 0;
    public static final int STATE_READY = 1;
    public static final int STATE_FAILED = -1;

    static {
        PREFIX_TYPES.put('s', "startup");
        PREFIX_TYPES.put('b', "bar");
        PREFIX_TYPES.put('w', "widget");
        PREFIX_TYPES.put('a', "application");
        PREFIX_TYPES.put('l', "label");
    }

    /**
     * Told when a clid update has been applied.
     */
    public interface Callback {
        void onUpdated();
    }

    /**
     * Told when the active app of an identity and clid type changes, and after each update.
     */
    public interface Listener {
        void onClidChanged(String identity, String type, String application);

        void onClidsUpdated();
    }

    private final Context context;
    private final Executor executor;
    private final NotificationPreferences notificationPreferences;
    private final PreferencesMigrator migrator;
    private final IntentHelper intentHelper;
    private final ClidExtras clidExtras;
    private final ClidStorage storage;
    private final CountDownLatch loaded = new CountDownLatch(1);
    private final List<Callback> callbacks = new CopyOnWriteArrayList<>();
    private final List<Listener> listeners = new CopyOnWriteArrayList<>();
    /** identity + "/" + type -> the active application last reported to the listeners */
    private final Map<String, String> activeApplications = new HashMap<>();
    private volatile int state = STATE_LOADING;

    public ClidPrefixTable(@NonNull Application application, @NonNull Executor executor,
                           @NonNull NotificationPreferences notificationPreferences,
                           @NonNull PreferencesMigrator migrator, @NonNull IntentHelper intentHelper,
                           @NonNull ClidExtras clidExtras) {
        this.context = application;
        this.executor = executor;
        this.notificationPreferences = notificationPreferences;
        this.migrator = migrator;
        this.intentHelper = intentHelper;
        this.clidExtras = clidExtras;
        this.storage = new ClidStorage(application);
    }

    /**
     * Queues the first load: this app's own clids (manifest metadata or string resources) are
     * stored, this app is marked active, and the active apps are worked out.
     */
    public void init() {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    loadOwnClids();
                    state = STATE_READY;
                } catch (RuntimeException e) {
                    state = STATE_FAILED;
                    throw e;
                } finally {
                    loaded.countDown();
                }
                applyChangesNow();
            }
        });
    }

    private void loadOwnClids() {
        final List<ClidItem> own = new ClidResolver(context, migrator).collectClidItems(new String[]{IDENTITY});
        for (ClidItem item : own) {
            storage.putClid_2parms(item, 0);
        }
        storage.setAppState(context.getPackageName(), "active");
    }

    private void await() throws InterruptedException {
        loaded.await();
    }

    /**
     * 0 while the clids load, 1 when ready, -1 when the load failed.
     */
    public int getState() {
        return state;
    }

    public void addCallback(@NonNull Callback callback) {
        callbacks.add(callback);
    }

    public void removeCallback(@NonNull Callback callback) {
        callbacks.remove(callback);
    }

    public void addListener(@NonNull Listener listener) {
        listeners.add(listener);
    }

    /**
     * Registers the callback and queues an update of the active apps; the callback hears when it
     * is done.
     */
    public void update(@NonNull Callback callback) {
        addCallback(callback);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                applyChangesNow();
            }
        });
    }

    /**
     * The clid item of the active app for the type, or null.
     */
    @Nullable
    public ClidItem getClidItem(@NonNull String type) throws InterruptedException {
        await();
        final String application = storage.findApplication(IDENTITY, type);
        return application != null ? storage.findClidItem(IDENTITY, type, application) : null;
    }

    /**
     * The package that owns the bar clid: this package while no other app outranks it.
     */
    public String getActiveApplication() throws InterruptedException {
        await();
        return storage.findApplication(IDENTITY, "bar");
    }

    @Override
    public String getClid(@NonNull AppEntryPoint entryPoint) throws InterruptedException {
        await();
        final String fixed = storage.getClid(entryPoint);
        if (fixed != null) {
            return fixed;
        }
        final ClidItem item = getClidItem(typeOf(entryPoint));
        return item != null ? item.getClid() : null;
    }

    @Override
    public void setEntryPoint(@NonNull final AppEntryPoint entryPoint) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    if (storage.getClid(entryPoint) == null) {
                        final ClidItem item = getClidItem(typeOf(entryPoint));
                        if (item != null) {
                            storage.putEntryPoint(entryPoint, item);
                        }
                    }
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
        });
    }

    /**
     * Entry points of the launcher use the "application" clid; the others share their type name.
     */
    private static String typeOf(AppEntryPoint entryPoint) {
        return AppEntryPoint.TYPE_LAUNCHER.equals(entryPoint.getType()) ? "application" : entryPoint.getType();
    }

    public List<ClidItem> getClidItems() throws InterruptedException {
        await();
        final List items = storage.getClidItems();
        return items != null ? new ArrayList<ClidItem>(items) : new ArrayList<ClidItem>();
    }

    /**
     * Every app known to the table (a fresh set).
     */
    public Set<String> getApplications() throws InterruptedException {
        await();
        return new java.util.HashSet<>(storage.getApplications());
    }

    /**
     * The apps whose clids were read and are in force ("active").
     */
    public Set<String> getTrustedApplications() throws InterruptedException {
        await();
        return storage.getActiveApplications();
    }

    public boolean isTrusted(String packageName) throws InterruptedException {
        return getTrustedApplications().contains(packageName);
    }

    public boolean isApplicationActive(String packageName) throws InterruptedException {
        await();
        return storage.isActive(packageName);
    }

    public HashMap<String, String> getApplicationStates() throws InterruptedException {
        await();
        return storage.copyStates();
    }

    public void addClids(@NonNull List<ClidItem> clids) throws InterruptedException {
        await();
        for (ClidItem item : clids) {
            storage.putClid_2parms(item, 2);
        }
    }

    /**
     * Puts the clids handed over by a signed change request; they take effect at once.
     */
    public void putAll(@NonNull StringMap<ClidItem> clids) throws InterruptedException {
        await();
        for (int i = 0; i < clids.size(); i++) {
            storage.putClid_2parms(clids.valueAt(i), 2);
        }
        storage.setAppState(context.getPackageName(), "active");
        applyChangesNow();
    }

    public void setApplicationState(@NonNull String packageName, @NonNull String appState) throws InterruptedException {
        await();
        storage.setAppState(packageName, appState);
    }

    /**
     * Drops the app's clids, entry points and state.
     */
    public void clearApplication(@NonNull String packageName) {
        storage.removeApp(packageName);
    }

    /**
     * A removed app is dropped; an updated one is marked "unknown", so its clids are read again.
     */
    public void updatePackage(@NonNull String packageName, boolean removed) throws InterruptedException {
        await();
        if (removed) {
            storage.removeApp(packageName);
        } else {
            storage.setAppState(packageName, "unknown");
        }
    }

    /**
     * Reads this app's own clids again (after an app with the library changed).
     */
    public void invalidate() throws InterruptedException {
        await();
        loadOwnClids();
    }

    /**
     * Works out the active apps again and tells listeners and callbacks.
     */
    public void applyChanges() throws InterruptedException {
        await();
        applyChangesNow();
    }

    /**
     * A clid sync with the other apps is over: the changes are applied on the serial executor.
     */
    public void notifySyncFinished() {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                applyChangesNow();
            }
        });
    }

    public void release() {
        storage.close();
    }

    private void applyChangesNow() {
        final List items = storage.getClidItems();
        final List<String[]> changed = new ArrayList<>();
        synchronized (activeApplications) {
            for (Object o : items != null ? items : Collections.emptyList()) {
                final ClidItem item = (ClidItem) o;
                final String key = item.getIdentity() + "/" + item.getType();
                final String application = storage.findApplication(item.getIdentity(), item.getType());
                final String previous = activeApplications.put(key, application);
                if (application != null && !application.equals(previous)) {
                    changed.add(new String[]{item.getIdentity(), item.getType(), application});
                }
            }
        }
        for (String[] change : changed) {
            for (Listener listener : listeners) {
                listener.onClidChanged(change[0], change[1], change[2]);
            }
        }
        for (Listener listener : listeners) {
            listener.onClidsUpdated();
        }
        for (Callback callback : callbacks) {
            callback.onUpdated();
        }
    }
}
