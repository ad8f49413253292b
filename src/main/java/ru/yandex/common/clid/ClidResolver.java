/*
 * Builds clid items for a set of packages from the host app's own manifest metadata, falling back
 * to its string resources. collectClidItems adds the host package to the requested ones, has
 * parseClids parse each package's entry, and returns a new list. parseClids turns one
 * dash-separated string into items that carry the host package as target, a fixed version and an
 * install timestamp resolved once per resolver.
 */
package ru.yandex.common.clid;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import app.pkginfo.ArrayUtils;
import ru.yandex.searchlib.LannoVoFacade;
import lannovo.settings.PreferencesMigrator;
import app.util2.Defaults;

public final class ClidResolver {
    private final Context context;
    private final PreferencesMigrator timeProvider;
    /**
     * Set on the first parse even when no install time is found, so the lookup runs at most once
     * and cachedTime may stay null.
     */
    private boolean timeResolved = false;
    private Long cachedTime;

    private List<ClidItem> parseClids(final String metaDataSourcePackage, final String clidMetaData) {
        if (clidMetaData == null) {
            return Collections.emptyList();
        }

        final String[] tokens = clidMetaData.split("-");
        final List<ClidItem> clids = new ArrayList<ClidItem>(tokens.length);
        if (!timeResolved) {
            timeResolved = true;
            long time = ArrayUtils.getFirstInstallTime(context.getPackageManager(), context.getPackageName());
            Long safeTime;
            // Long.MAX_VALUE counts as no answer. The package manager is asked first, then the
            // install time kept in preferences. If both give MAX_VALUE the cache holds null, and
            // each parse then stamps the current time.
            if (time < Long.MAX_VALUE) {
                safeTime = time;
            }
            else {
                time = timeProvider.getPreferences().getInstallTime();
                safeTime = time < Long.MAX_VALUE ? time : null;
            }
            cachedTime = safeTime;
        }

        final long timestamp = cachedTime != null ? cachedTime : System.currentTimeMillis();
        final String target = context.getPackageName();
        LannoVoFacade.ensureInitialized();
        final int version = 6033000;

        // When the whole string has a colon, a token with exactly one colon becomes param and
        // value, so "x:5" gives x and 5, while "a:b:c" is dropped. Any other token takes its param
        // from PREFIX_TYPES by its first character and its value from the rest. An unknown first
        // character drops the token.
        final boolean hasPayload = clidMetaData.contains(":");
        for (String token : tokens) {
            // Doubled, leading or trailing dashes give empty tokens; skipping them keeps charAt(0)
            // in range.
            if (token.isEmpty()) {
                continue;
            }

            if (hasPayload && token.contains(":")) {
                String[] parts = token.split(":");
                if (parts.length == 2) {
                    String param = parts[0];
                    String value = parts[1];
                    clids.add(new ClidItem(metaDataSourcePackage, param, target, version, timestamp, value));
                }
            }
            else {
                String param = (String) ClidPrefixTable.PREFIX_TYPES.getOrDefault(token.charAt(0), null);
                if (param != null) {
                    String value = token.substring(1, token.length());
                    clids.add(new ClidItem(metaDataSourcePackage, param, target, version, timestamp, value));
                }
            }
        }
        return clids;
    }

    public final ArrayList<ClidItem> collectClidItems(final String[] rawApps) {
        Collection<ClidItem> result = Collections.emptyList();
        int patchedResult = Defaults.defaultValue;
        // Using a set means duplicates and the host package are looked up once; item order follows
        // HashSet iteration.
        HashSet<String> apps = new HashSet<String>(rawApps.length + 1);
        Collections.addAll(apps, rawApps);
        String ownPackageName = context.getPackageName();
        apps.add(ownPackageName);

        // These do/while(false) blocks only give break a target. The inner one leaves the metadata
        // pass, and the outer one skips the resource pass once metadata gave items.
        do {
            do {
                final String packageName = context.getPackageName();
                final ApplicationInfo appInfo;
                try {
                    // Metadata always comes from the host package, and each requested package is a
                    // key "<package>.clid" in it.
                    appInfo = context.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_META_DATA);
                }
                catch (PackageManager.NameNotFoundException e) {
                    break;
                }

                if (appInfo == null || appInfo.metaData == null) {
                    break;
                }

                List<ClidItem> collected = null;
                for (String app : apps) {
                    final List<ClidItem> list = parseClids(app, appInfo.metaData.getString(app + ".clid"));
                    if (!list.isEmpty()) {
                        if (collected == null) {
                            collected = new ArrayList<ClidItem>(list.size());
                        }
                        collected.addAll(list);
                    }
                }
                // collected exists only if some list was non-empty. Null therefore means the
                // resource pass runs.
                if (collected != null) {
                    result = collected;
                    break;
                }
            }
            while (false);

            if (!result.isEmpty()) {
                break;
            }

            List<ClidItem> collected = null;

            for (String app : apps) {
                try {
                    // Every dot becomes an underscore, so package a.b is looked up as the string
                    // resource a_b_clid. A missing resource makes getString throw
                    // Resources.NotFoundException, and that package is skipped.
                    final String replaced = (app + ".clid").replace(".", "_");
                    final String metaDataClids = context.getString(context.getResources().getIdentifier(replaced, "string", context.getPackageName()));
                    final List<ClidItem> parsed = parseClids(app, metaDataClids);
                    if (collected == null) {
                        collected = new ArrayList<ClidItem>(parsed.size());
                    }
                    collected.addAll(parsed);
                }
                catch (Resources.NotFoundException ignored) {
                }
            }

            if (collected != null) {
                result = collected;
            }
            else {
                result = Collections.emptyList();
            }
        }
        while (false);

        // A new list is returned in every case, including when nothing was found.
        ArrayList<ClidItem> arrayList = new ArrayList<ClidItem>(result);
        patchedResult = Defaults.defaultValue;
        return arrayList;
    }

    public ClidResolver(Context context, PreferencesMigrator timeProvider) {
        this.context = context;
        this.timeProvider = timeProvider;
    }
}
