/*
 * Exercises the clid exchange the way other apps reach it: through the content provider's clid
 * rows and preference call, the bound ClidService, the change-clid broadcast, and the install and
 * removal broadcasts. start builds the library for the Robolectric application, idles the main
 * looper and registers the provider under AUTHORITY. installOtherApp wires a second app's provider
 * and ClidService, so that the library's lookups reach OTHER_BAR, and removeOtherApp takes it away
 * again. awaitBar polls because the bar is updated on background executors. The last two tests
 * drive SyncedPreferences directly with bundles in the sync format.
 */
package ru.yandex.common.clid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.ApplicationPackageManager;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowApplicationPackageManager;

import ru.yandex.searchlib.LannoVoContentProvider;
import ru.yandex.searchlib.LannoVoFacade;
import ru.yandex.searchlib.ThisProcessLibrary;

/** The clid exchange as other apps use it (content resolver, bound service, broadcasts). */
@RunWith(RobolectricTestRunner.class)
public class ClidExchangeTest {
    private static final String AUTHORITY = "com.yandex.widget.lannovo.provider";

    /** Robolectric answers queryContentProviders with null; a device lists every installed provider. */
    @Implements(value = ApplicationPackageManager.class, isInAndroidSdk = false)
    public static class ProvidersPackageManager extends ShadowApplicationPackageManager {
        @Implementation
        @Override
        protected List<ProviderInfo> queryContentProviders(String processName, int uid, int flags) {
            // Gathers the providers of every package that the package manager returns with
            // GET_PROVIDERS, skipping packages whose providers array is null. processName, uid and
            // flags are ignored, so the list is never filtered by them.
            List<ProviderInfo> providers = new ArrayList<>();
            for (PackageInfo p : RuntimeEnvironment.getApplication().getPackageManager()
                    .getInstalledPackages(PackageManager.GET_PROVIDERS)) {
                if (p.providers != null) for (ProviderInfo info : p.providers) providers.add(info);
            }
            return providers;
        }
    }

    /**
     * The steps run in this order: the library is built first, then the main looper is idled so
     * that work it posted runs, and the provider is registered last, before any resolver query is
     * made.
     */
    private static Application start() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        ThisProcessLibrary.buildFor(app);
        shadowOf(Looper.getMainLooper()).idle();
        Robolectric.setupContentProvider(LannoVoContentProvider.class, AUTHORITY);
        return app;
    }

    /**
     * The bar's active app and clid, once the library's background executors and the main looper get there
     * (null while an app's clids are being dropped: the active app and its item are two lookups).
     */
    private static String awaitBar(String expected) throws Exception {
        String bar = null;
        // Polls at most 200 times with a 50 ms sleep, about ten seconds in all, and stops as soon
        // as the bar matches. On timeout it returns the last value read, so the caller's
        // assertEquals shows what the bar was instead.
        for (int i = 0; i < 200 && !expected.equals(bar); i++) {
            Thread.sleep(50);
            // Each round idles the main looper so that whatever the background executors posted to
            // it gets applied before the table is read.
            shadowOf(Looper.getMainLooper()).idle();
            ClidItem item = LannoVoFacade.getClidPrefixTable().getClidItem("bar");
            // Renders the bar as application:clid; for OTHER_BAR this gives other.app:777, and a
            // missing item reads as null, which never equals the expected string.
            bar = item == null ? null : item.getApplication() + ":" + item.getClid();
        }
        return bar;
    }

    /**
     * Reads clid rows by column index: 1 is the application, 2 the type and 5 the clid, as in the
     * column order OtherAppProvider fills (identity, application, type, version, time, clid). If
     * several bar rows exist, the last one wins. The cursor is closed here, so callers must not
     * use it afterwards.
     */
    private static String barApp(Cursor cursor) {
        String app = null;
        while (cursor.moveToNext()) {
            if ("bar".equals(cursor.getString(2))) app = cursor.getString(1) + ":" + cursor.getString(5);
        }
        cursor.close();
        return app;
    }

    @Test
    public void providerServesThisAppsClidsAndPreferences() throws Exception {
        Application app = start();
        Cursor cursor = app.getContentResolver().query(LannoVoContentProvider.getClidsUri(app.getPackageName()),
                null, null, null, null);
        // This app's provider is expected to list exactly four clid rows, one of them of type bar.
        assertEquals(4, cursor.getCount());
        assertEquals("com.yandex.widget:1000002", barApp(cursor));

        Bundle prefs = app.getContentResolver().call(Uri.parse("content://" + AUTHORITY),
                "GET_COMMON_PREFERENCES", "NOTIFICATION_PREFERENCES", null);
        // The GET_COMMON_PREFERENCES call answers with a bundle holding bundle-values, and an
        // unknown method answers null, as the next assertion shows.
        assertNotNull(prefs.getBundle("bundle-values"));
        assertNull(app.getContentResolver().call(Uri.parse("content://" + AUTHORITY), "OTHER", null, null));
    }

    @Test
    public void boundServiceHandsOverTheSameClidsAsTheProvider() throws Exception {
        Application app = start();
        // wrapBinder turns the binder from onBind into the client-side interface, so getClids
        // follows the same path another app would use. The result must match the provider's four
        // rows and its bar clid.
        Intent bind = new Intent().setComponent(new ComponentName(app, ClidService.class)).putExtra("service_version", 2);
        ClidService service = Robolectric.buildService(ClidService.class, bind).create().get();
        List<ClidItem> clids = ClidService.wrapBinder(service.onBind(bind)).getClids();
        assertEquals(4, clids.size());
        assertTrue(clids.stream().anyMatch(c -> "bar".equals(c.getType()) && "1000002".equals(c.getClid())));
    }

    @Test
    public void unsignedClidChangeIsRejected() throws Exception {
        Application app = start();
        // Counting the items beforehand lets the test prove that the refused change added nothing.
        int before = LannoVoFacade.getClidPrefixTable().getClidItems().size();
        // The receiver is named explicitly so that the broadcast reaches
        // ChangeClidBroadcastReceiver directly.
        app.sendBroadcast(new Intent("com.yandex.clid.action.CHANGE_CLID", Uri.parse("clid://ru.yandex.test?bar=999"))
                .setComponent(new ComponentName(app, ChangeClidBroadcastReceiver.class)));
        shadowOf(Looper.getMainLooper()).idle();
        // The receiver is expected to hand the request to ChangeClidService rather than change
        // clids itself; getNextStartedService returns null if nothing was started, which would
        // fail on getComponent.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(ChangeClidService.class.getName(), started.getComponent().getClassName());
        // no public key ships, so the signature check refuses every request
        assertThrows(AssertionError.class, () ->
                Robolectric.buildService(ChangeClidService.class, started).create().startCommand(0, 1));
        // After the refused request, the clid table still holds the same number of items.
        assertEquals(before, LannoVoFacade.getClidPrefixTable().getClidItems().size());
    }

    /**
     * Bar clid 777 of other.app, with version 9000000 and time 2000. The tests expect it to take
     * over the bar from this app's own item, clid 1000002, while other.app is installed.
     */
    private static final ClidItem OTHER_BAR = new ClidItem("ru.yandex.searchplugin", "bar", "other.app", 9000000, 2000L, "777");

    /** Another app's provider, as ClidRefresher and the preferences sync (CrossPackageSyncer) read it. */
    public static final class OtherAppProvider extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        /**
         * Answers every query URI with the same single row for OTHER_BAR, in the order of
         * LannoVoContentProvider.ClidColumns.COLUMNS.
         */
        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            MatrixCursor cursor = new MatrixCursor(LannoVoContentProvider.ClidColumns.COLUMNS);
            cursor.addRow(new Object[]{OTHER_BAR.getIdentity(), OTHER_BAR.getApplication(), OTHER_BAR.getType(),
                    OTHER_BAR.getVersion(), OTHER_BAR.getTime(), OTHER_BAR.getClid()});
            return cursor;
        }
        @Override public Bundle call(String method, String arg, Bundle extras) {
            // the other app switched its bar on after this one started
            Bundle values = new Bundle();
            values.putBoolean("notification-enabled", true);
            Bundle times = new Bundle();
            // The time stamp is set 60000 ms, one minute, ahead of now, so it stays later than
            // anything this app's preferences recorded during the test.
            times.putLong("notification-enabled", System.currentTimeMillis() + 60000);
            Bundle prefs = new Bundle();
            prefs.putBundle("bundle-values", values);
            prefs.putBundle("bundle-time", times);
            // Only the GET_COMMON_PREFERENCES call for NOTIFICATION_PREFERENCES gets the bundle;
            // any other method or argument gets null.
            return "GET_COMMON_PREFERENCES".equals(method) && "NOTIFICATION_PREFERENCES".equals(arg) ? prefs : null;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues v) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    /** Installs other.app with its provider and ClidService, and announces it as it does on install. */
    private static void installOtherApp(Application app) {
        // The provider is registered in package other.app, and its authority is formed like
        // AUTHORITY: the package name followed by .lannovo.provider.
        ProviderInfo info = shadowOf(app.getPackageManager())
                .addProviderIfNotPresent(new ComponentName("other.app", OtherAppProvider.class.getName()));
        info.authority = "other.app.lannovo.provider";
        // create(info) attaches an OtherAppProvider instance to that authority, so resolver
        // queries and calls for other.app reach it.
        Robolectric.buildContentProvider(OtherAppProvider.class).create(info);
        // bindService reaches this app's ClidService, and the other app's one, which hands over its clids
        Intent bind = ClidService.createLocalServiceIntent(app);
        ClidService service = Robolectric.buildService(ClidService.class, bind).create().get();
        // A bind with the local service intent is answered with this app's real ClidService
        // binder.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, bind.getComponent(), service.onBind(bind));
        // A bind to other.app's ClidService gets a binder that reports only OTHER_BAR and ignores
        // intents handed to it.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName("other.app", ClidService.class.getName()),
                new IClidServiceV2.Stub() {
                    @Override public List<ClidItem> getClids() { return Collections.singletonList(OTHER_BAR); }
                    @Override public void handleIntent(Intent intent) { }
                });

        // the new app announces itself (Robolectric drops the manifest filters' data schemes, so name the receiver)
        app.sendBroadcast(new Intent(ClidBroadcastReceiver.LANNOVO_APPLICATION_INSTALLED, Uri.parse("package:other.app"))
                .setComponent(new ComponentName(app, ClidBroadcastReceiver.class)));
    }

    @Test
    public void newerClidFromAnotherAppTakesTheBarUntilItIsRemoved() throws Exception {
        Application app = start();
        installOtherApp(app);
        assertEquals("other.app:777", awaitBar("other.app:777"));
        removeOtherApp(app);
    }

    /** Removes other.app as the system announces it: the bar goes back to this app. */
    private static void removeOtherApp(Application app) throws Exception {
        // The package is removed before the broadcast is sent, so the library no longer finds
        // other.app when it handles the removal.
        shadowOf(app.getPackageManager()).removePackage("other.app");
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_FULLY_REMOVED, Uri.parse("package:other.app"))
                .setComponent(new ComponentName(app, ClidBroadcastReceiver.class)));
        // Waits until the bar is back at this app's clid 1000002, and fails if that does not
        // happen within awaitBar's limit.
        assertEquals("com.yandex.widget:1000002", awaitBar("com.yandex.widget:1000002"));
    }

    @Test
    public void preferencesSyncTakesTheNewerValuesOfATrustedApp() throws Exception {
        Application app = start();
        installOtherApp(app);
        awaitBar("other.app:777");
        // its own preference files, which the sync reads first (empty here)
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo("other.app").applicationInfo.dataDir =
                app.getDir("other.app", 0).getPath();
        // The flag is still off at this point, so a true reading after the sync can only come from
        // other.app's bundle.
        assertFalse(LannoVoFacade.getNotifications().isNotificationEnabled());

        // as the first sync after start-up (ClidUpdateTask) and the nightly one run it
        LannoVoFacade.getNotifications().reset();
        // After reset, the flag reads true, which is the value OtherAppProvider returns with a
        // time stamp a minute ahead.
        assertTrue(LannoVoFacade.getNotifications().isNotificationEnabled());
        removeOtherApp(app);
    }

    @Test
    public void aRemovalAloneFromATrustedAppIsApplied() {
        Application app = RuntimeEnvironment.getApplication();
        // BundleSyncer.NO_OP keeps these preferences from reaching other apps. Instances opened
        // with the same name share their stored values, which the later new instances rely on.
        SyncedPreferences.SyncedEditor editor = new SyncedPreferences(app, "removal", BundleSyncer.NO_OP).createEditor();
        editor.putBoolean("notification_enabled", true);
        editor.commitAll();
        Bundle values = new Bundle();
        // The removal travels in bundle-values under __bundle-key-remove, naming the key to drop.
        // bundle-time stays empty, so the removal is applied with no time stamp to compare
        // against.
        values.putString("__bundle-key-remove", "notification_enabled");
        Bundle bundle = new Bundle();
        bundle.putBundle("bundle-values", values);
        bundle.putBundle("bundle-time", new Bundle());

        // as ClidService.showUpdateNotification merges what another app pushed
        new SyncedPreferences(app, "removal", BundleSyncer.NO_OP).mergeFromBundle(bundle);
        // The check uses a new instance, so the removal must have reached the stored values and
        // not only one object.
        assertFalse(new SyncedPreferences(app, "removal", BundleSyncer.NO_OP).contains("notification_enabled"));
    }

    @Test
    public void everyKeyRemovedInOneEditReachesTheOtherApp() {
        Application app = RuntimeEnvironment.getApplication();
        // Plays the receiving app: it is seeded with both bar clid keys, which the other instance
        // then removes.
        SyncedPreferences there = new SyncedPreferences(app, "removed-there", BundleSyncer.NO_OP);
        SyncedPreferences.SyncedEditor seed = there.createEditor();
        seed.putString("key_bar_clid_app", "other.app");
        seed.putString("key_bar_clid", "777");
        seed.commitAll();
        // A one-element array lets the anonymous syncer pass the pushed bundle out of its
        // callback.
        Bundle[] sent = new Bundle[1];
        BundleSyncer pushed = new BundleSyncer() {
            @Override
            public void loadFromPackages(String name, String type, SyncedPreferences preferences) {
            }

            @Override
            public boolean isEnabled() {
                // The syncer reports itself enabled, reads no packages and keeps whatever bundle
                // sendBundle receives.
                return true;
            }

            @Override
            public void sendBundle(Bundle bundle, String type) {
                sent[0] = bundle;
            }
        };

        // as NotificationPreferences' removeClid drops the bar's clid keys in one edit
        new SyncedPreferences(app, "removed-here", pushed).edit().remove("key_bar_clid_app").remove("key_bar_clid").commit();
        // Only the bundle from the single commit is merged, so both keys are gone only if that one
        // bundle carried both removals; if nothing was pushed, sent[0] stays null.
        there.mergeFromBundle(sent[0]);
        assertFalse(there.contains("key_bar_clid_app"));
        assertFalse(there.contains("key_bar_clid"));
    }
}
