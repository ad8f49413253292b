/*
 * Small Android helpers that turn the context's locale into a language-country tag, tell whether
 * this process is the app's main one, check a cached API-level threshold for job scheduling, run
 * code on the main thread, and close cursors or streams without failing. getLocaleTag builds on
 * getLocale, which reads the first configured locale on API 24+ and the single legacy locale below
 * that. isMainProcess closes its reader through closeQuietly. The only mutable shared state is
 * cachedMinVersion, which is filled on first use.
 */
package app.util2;

import android.content.Context;
import android.content.res.Configuration;
import android.database.Cursor;
import android.os.Build;
import android.os.Handler;
import android.os.LocaleList;
import android.os.Looper;
import android.text.TextUtils;

import com.yandex.widget.R;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Locale;

import net.StringMap;

public final class AppUtils {

    @SuppressWarnings("WeakerAccess")
    public static final int DEFAULT = 0;

    static final Locale TURKISH = new Locale("tr");
    static final Locale RUSSIAN = new Locale("ru");

    /**
     * Fallback country for each language code, used by getLocaleTag only when the locale has no
     * country of its own; the seven entries match the initial capacity.
     */
    static final StringMap countryByLanguage;
    static {
        countryByLanguage = new StringMap<>(7);
        countryByLanguage.put("be", "BY");
        countryByLanguage.put("en", "US");
        countryByLanguage.put("kk", "KZ");
        countryByLanguage.put("ru", "RU");
        countryByLanguage.put("tr", "TR");
        countryByLanguage.put("uk", "UA");
        countryByLanguage.put("uz", "UZ");
    }

    /**
     * Gets the tag of {@link Locale} associated with the Context.
     *
     * @param context a Context
     * @return the tag of {@link Locale} associated with the Context
     * or null if the language code is empty.
     */
    @SuppressWarnings("WeakerAccess")
    public static String getLocaleTag(Context context) {
        Locale locale = getLocale(context);

        String language = locale.getLanguage();

        // A locale with no language gives null rather than a tag made of a country alone.
        if (TextUtils.isEmpty(language)) return null;

        String country = locale.getCountry();

        if (TextUtils.isEmpty(country)) {
            // E.g. "ru" with no country becomes "ru-RU"; "fr" has no entry, so plain "fr" is
            // returned; "en_GB" keeps its own country and gives "en-GB".
            country = (String) countryByLanguage.getOrDefault(language, null);

            if (TextUtils.isEmpty(country)) return language;
        }

        return language + '-' + country;
    }

    /**
     * Determine whether the app is running in the main process.
     */
    public static boolean isMainProcess(Context context) {
        String cmdPath = "/proc/" + android.os.Process.myPid() + "/cmdline";
        BufferedReader reader = null;
        String cmdLine = null;
        try {
            File file = new File(cmdPath);
            if (file.exists()) {
                reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
                String line = reader.readLine();
                if (line != null) {
                    // The name in cmdline ends in NUL characters, and trim() removes them along
                    // with whitespace because they are below U+0020, which lets the value equal
                    // the package name.
                    cmdLine = line.trim();
                }
            }

        } catch (IOException ex) {
            // ignore
        } finally {
            closeQuietly(reader);
        }

        // A missing or unreadable file counts as the main process; otherwise only a process whose
        // name is exactly the package name matches, so any process with another name returns
        // false.
        return cmdLine == null || cmdLine.equals(context.getPackageName());
    }

    @SuppressWarnings("BooleanMethodIsAlwaysInverted")
    public static boolean isJobSchedulerAvailable(Context context) {
        // The minimal version is resolved once and cached
        if (cachedMinVersion == -1) {
            int preferredVersion = context.getResources().getInteger(R.integer.lannovo_job_scheduler_preferred_version);

            // The threshold is the larger of the resource value and 24: 21 gives 24 and 26 gives
            // 26. It is read once per process and then reused from cachedMinVersion.
            cachedMinVersion = Math.max(preferredVersion, 24);
        }

        // Both the device and the app's target SDK must reach the threshold.
        return Build.VERSION.SDK_INT >= cachedMinVersion && context.getApplicationInfo().targetSdkVersion >= cachedMinVersion;
    }

    private static int cachedMinVersion = -1;

    public static void runOnUiThread(Runnable runnable) {
        boolean isMainThread = Thread.currentThread().getId() == Looper.getMainLooper().getThread().getId();

        // On the main thread the runnable finishes before this method returns; from any other
        // thread it is posted and runs later, so its effects are not visible when the call
        // returns.
        if (isMainThread) {
            runnable.run();
        } else {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(runnable);
        }
    }

    public static void closeCursor(Cursor cursor) {
        if (cursor == null) return;
        if (cursor.isClosed()) return;

        cursor.close();
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) return;

        try {
            // Only IOException is swallowed; runtime exceptions from close still propagate.
            closeable.close();
        } catch (IOException ex) {
            // ignore
        }
    }

    @SuppressWarnings("deprecation")
    public static Locale getLocale(Context context) {
        Configuration configuration = context.getResources().getConfiguration();

        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                ? getPrimaryLocale(configuration.getLocales())
                : configuration.locale;
    }

    private static Locale getPrimaryLocale(LocaleList localeList) {
        // An empty list falls back to the default locale, so on API 24+ getLocaleTag always
        // receives a locale to read.
        return !localeList.isEmpty() ? localeList.get(0) : Locale.getDefault();
    }
}
