/*
 * Implements SharedPreferences with values in a file named after the host package and the given
 * name. A companion "_time" file holds the last write time of each key. A stored value of the
 * wrong type is reported, deleted from both files and read as the default. SyncedEditor records
 * every change in both files and in an outgoing bundle that commit hands to the BundleSyncer.
 * mergeFromBundle takes in bundles from other packages, where the later timestamp wins per key.
 * String sets are never stored, and listener calls have no effect.
 */
package ru.yandex.common.clid;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;

import java.util.Map;
import java.util.Set;

import ru.yandex.searchlib.LannoVoFacade;

public class SyncedPreferences implements SharedPreferences {
    final SharedPreferences prefs;
    final Context context;
    final SharedPreferences timePrefs;
    /**
     * File name suffix. It is also the name under which commit pushes changes and
     * fetchFromPackages reads other packages' files directly.
     */
    final String prefsName;
    private final BundleSyncer syncer;
    /**
     * Bundle layout shared with putIntoBundle and SyncedEditor: a values sub-bundle and a times
     * sub-bundle under the same keys. The two marker keys live only in the values sub-bundle and
     * have no time.
     */
    private static final String BUNDLE_VALUES_PREFIX = "bundle-values";
    private static final String BUNDLE_TIME_PREFIX = "bundle-time";
    private static final String KEY_TO_REMOVE = "__bundle-key-remove";
    private static final String KEY_CLEAR = "__bundle-key-clear";

    @Override
    public final boolean contains(final String key) {
        return prefs.contains(key);
    }

    public SyncedEditor createEditor() {
        return new SyncedEditor();
    }

    @Override
    public Editor edit() {
        return createEditor();
    }

    public final void fetchFromPackages(final String filename) {
        // The filename argument names what is fetched through content providers, while prefsName
        // names the files read directly; both results arrive in mergeFromBundle.
        syncer.loadFromPackages(filename, prefsName, this);
    }

    public final void mergeFromBundle(final Bundle bundle) {
        if (syncer.isEnabled()) {
            Bundle bundleValues = bundle.getBundle(BUNDLE_VALUES_PREFIX);
            Bundle bundleTime = bundle.getBundle(BUNDLE_TIME_PREFIX);
            if (bundleValues != null && bundleTime != null) {
                // Only commitAll is called below, never commit, so merged values are written
                // locally but not pushed out again.
                SyncedEditor editor = createEditor();
                boolean hasChanges = false;
                String ownPackageName = context.getPackageName();
                for (String key : bundleValues.keySet()) {
                    // A removal marker's value is a key to delete. remove() writes one marker per
                    // key, plus the plain marker (the last key) that older packages read.
                    if (key.startsWith(KEY_TO_REMOVE)) {
                        String keyToRemove = bundleValues.getString(key);
                        if (keyToRemove != null) {
                            editor.remove(keyToRemove);
                            hasChanges = true;
                        }
                        continue;
                    }
                    if (KEY_CLEAR.equals(key)) {
                        // Editor.clear is applied before the editor's puts at commit, whatever the
                        // call order. A clear marker therefore wipes local keys, but newer values
                        // in the same bundle survive.
                        editor.clear();
                        hasChanges = true;
                        continue;
                    }
                    // A key with no incoming time gets Long.MIN_VALUE and never wins, while a key
                    // never written locally loses to any timed value. Example: local time 100 and
                    // incoming 150 write the incoming value with time 150. Equal times keep the
                    // local value.
                    long newTime = bundleTime.getLong(key, Long.MIN_VALUE);
                    long oldTime = timePrefs.getLong(key, Long.MIN_VALUE);
                    if (oldTime < newTime) {
                        ownPackageName = context.getPackageName();
                        hasChanges = true;

                        // The incoming time is stored rather than the current time, so merging the
                        // same bundle again changes nothing.
                        Object val = bundleValues.get(key);
                        if (val != null) {
                            if (val instanceof String) {
                                editor.putStringWithTime(key, (String) val, newTime);
                            }
                            else if (val instanceof Integer) {
                                editor.putIntWithTime(newTime, (Integer) val, key);
                            }
                            else if (val instanceof Long) {
                                editor.putLongWithTime((Long) val, newTime, key);
                            }
                            else if (val instanceof Float) {
                                editor.putFloatWithTime(key, (Float) val, newTime);
                            }
                            else if (val instanceof Boolean) {
                                editor.putBooleanWithTime(newTime, (Boolean) val, key);
                            }
                            else {
                                // A value of any other type is not written, but hasChanges is
                                // already true, so the commit still runs.
                                String.valueOf(val);
                            }
                        }
                    }
                }
                // Nothing is written unless at least one timed key was newer or a removal or
                // clear marker was applied.
                if (hasChanges) {
                    editor.commitAll();
                }
            }
        }
    }

    /**
     * Called by the getters on a type clash. Builds a message such as "key k (class
     * java.lang.Integer) is class java.lang.String = abc; " and reports it with the cast error. It
     * then deletes the key from both files so later reads return the default.
     */
    private void reportTypeMismatch(final String key, final Class<?> expectedType, final ClassCastException e) {
        SharedPreferences sharedPreferences = prefs;
        Map<String, ?> allPrefs = sharedPreferences.getAll();

        StringBuilder builder = new StringBuilder();
        builder.append("key ");
        builder.append(key);
        builder.append(" (");
        builder.append(expectedType);
        builder.append(") ");

        boolean keyFound = false;
        // Scanning the entries tells a key stored with a null value apart from a key that is
        // missing.
        for (Map.Entry<String, ?> entry : allPrefs.entrySet()) {
            if (TextUtils.equals(entry.getKey(), key)) {
                keyFound = true;
                Object actualValue = entry.getValue();
                if (actualValue == null) {
                    builder.append("is null; ");
                }
                else {
                    builder.append("is ");
                    builder.append(actualValue.getClass());
                    builder.append(" = ");
                    builder.append(actualValue);
                    builder.append("; ");
                }
            }
        }
        if (!keyFound) {
            builder.append("was not found");
        }
        String errorMessage = builder.toString();
        LannoVoFacade.reportError(new IllegalStateException(errorMessage, e));
        sharedPreferences.edit().remove(key).apply();
        timePrefs.edit().remove(key).apply();
    }

    /**
     * Only keys with a Long time entry are taken, and values outside the five basic types are left
     * out. A time is added only when its value was, so both sub-bundles end up with the same keys.
     * CrossPackageSyncer also uses this for files read from other packages.
     */
    public static void putIntoBundle(final Map<String, ?> values, final Map<String, ?> timeMap, final Bundle target) {
        Bundle valuesBundle = new Bundle(values.size());
        Bundle timeBundle = new Bundle(values.size());

        for (Map.Entry<String, ?> entry : values.entrySet()) {
            String key = entry.getKey();
            Object timeObj = timeMap.get(key);
            if (timeObj == null || !(timeObj instanceof Long)) {
                continue;
            }

            Object val = entry.getValue();
            if (val instanceof String) {
                valuesBundle.putString(key, (String) val);
            }
            else if (val instanceof Integer) {
                valuesBundle.putInt(key, (Integer) val);
            }
            else if (val instanceof Long) {
                valuesBundle.putLong(key, (Long) val);
            }
            else if (val instanceof Float) {
                valuesBundle.putFloat(key, (Float) val);
            }
            else if (val instanceof Boolean) {
                valuesBundle.putBoolean(key, (Boolean) val);
            }
            else {
                String.valueOf(val);
            }

            if (valuesBundle.containsKey(key)) {
                Long millis = (Long) timeObj;
                timeBundle.putLong(key, millis);
            }
        }

        target.putBundle(BUNDLE_VALUES_PREFIX, valuesBundle);
        target.putBundle(BUNDLE_TIME_PREFIX, timeBundle);
    }

    public final void exportToBundle(final Bundle bundle) {
        if (!syncer.isEnabled()) {
            return;
        }
        // A full snapshot of both files, not just recent changes.
        Map<String, ?> allPrefs = prefs.getAll();
        Map<String, ?> times = timePrefs.getAll();
        String ownPackageName = context.getPackageName();
        putIntoBundle(allPrefs, times, bundle);
    }

    @Override
    public final Map<String, ?> getAll() {
        return prefs.getAll();
    }

    @Override
    public final boolean getBoolean(final String key, final boolean defValue) {
        // Each getter turns a ClassCastException from a mistyped stored value into a report and
        // returns the default.
        try {
            return prefs.getBoolean(key, defValue);
        }
        catch (final ClassCastException e) {
            reportTypeMismatch(key, Boolean.class, e);
            return defValue;
        }
    }

    @Override
    public final float getFloat(final String key, final float defValue) {
        try {
            return prefs.getFloat(key, defValue);
        }
        catch (final ClassCastException e) {
            reportTypeMismatch(key, Float.class, e);
            return defValue;
        }
    }

    @Override
    public final int getInt(final String key, final int defValue) {
        try {
            return prefs.getInt(key, defValue);
        }
        catch (final ClassCastException e) {
            reportTypeMismatch(key, Integer.class, e);
            return defValue;
        }
    }

    @Override
    public final long getLong(final String key, final long defValue) {
        try {
            return prefs.getLong(key, defValue);
        }
        catch (final ClassCastException e) {
            reportTypeMismatch(key, Long.class, e);
            return defValue;
        }
    }

    @Override
    public final String getString(final String key, final String defValue) {
        try {
            return prefs.getString(key, defValue);
        }
        catch (final ClassCastException e) {
            reportTypeMismatch(key, String.class, e);
            return defValue;
        }
    }

    @Override
    public final Set<String> getStringSet(final String key, final Set<String> defValues) {
        // Nothing is ever stored as a set, so the default is always returned.
        return defValues;
    }

    @Override
    public final void registerOnSharedPreferenceChangeListener(final OnSharedPreferenceChangeListener listener) {
    }
    @Override
    public final void unregisterOnSharedPreferenceChangeListener(final OnSharedPreferenceChangeListener listener) {
    }

    public SyncedPreferences(final Context ctx, final String fileName, final BundleSyncer bundleSyncer) {
        context = ctx;
        prefsName = fileName;
        syncer = bundleSyncer;
        // Same "<package>.<name>" form that CrossPackageSyncer opens in other packages' contexts.
        final String fullPrefName = ctx.getPackageName() + "." + prefsName;
        prefs = ctx.getSharedPreferences(fullPrefName, Context.MODE_PRIVATE);
        timePrefs = ctx.getSharedPreferences(fullPrefName + "_time", Context.MODE_PRIVATE);
    }

    final void pushBundle(final Bundle b, final String fileName) {
        syncer.sendBundle(b, fileName);
    }

    public class SyncedEditor implements SharedPreferences.Editor {
        /**
         * Both platform editors are taken when the editor is created and gather every change until
         * commit.
         */
        private final SharedPreferences.Editor prefsEditor = prefs.edit();
        private final SharedPreferences.Editor timeEditor = timePrefs.edit();
        /**
         * Outgoing changes waiting for commit; created on first use and dropped after each commit.
         */
        private Bundle valuesBundle;
        private Bundle timesBundle;

        public final boolean commitAll() {
            try {
                // The time file is committed only if the value file commit succeeded. An
                // ArrayIndexOutOfBoundsException or OutOfMemoryError also yields false, and only
                // the latter is reported.
                return prefsEditor.commit() && timeEditor.commit();
            }
            catch (final ArrayIndexOutOfBoundsException e) {
                // treated as a failed commit
            }
            catch (final OutOfMemoryError e) {
                LannoVoFacade.reportError(e);
            }
            return false;
        }

        @Override
        public final boolean commit() {
            // The local write result is returned, but the push to other packages follows
            // regardless. An editor with no changes still pushes two empty sub-bundles.
            boolean success = commitAll();
            // Сохранение настроек кросс-приложений
            pushBundle(getBundle(), prefsName);
            // Resetting means a reused editor sends only changes made after this commit.
            valuesBundle = null;
            timesBundle = null;
            return success;
        }

        @SuppressLint("CommitPrefEdits")
        protected SyncedEditor() {
        }

        private Bundle getTimesBundle() {
            if (timesBundle == null) {
                timesBundle = new Bundle();
            }
            return timesBundle;
        }

        private Bundle getValuesBundle() {
            if (valuesBundle == null) {
                valuesBundle = new Bundle();
            }
            return valuesBundle;
        }

        private Bundle getBundle() {
            final Bundle bundle = new Bundle();
            bundle.putBundle(BUNDLE_VALUES_PREFIX, getValuesBundle());
            bundle.putBundle(BUNDLE_TIME_PREFIX, getTimesBundle());
            return bundle;
        }

        @Override
        public final void apply() {
            // Runs the full synchronous commit, including the push, and only drops its result.
            commit();
        }

        /**
         * Each put records the value and one timestamp in four places: the value file, the time
         * file and both outgoing sub-bundles.
         */
        final void putBooleanWithTime(final long timestamp, final boolean value, final String key) {
            String ownPackageName = context.getPackageName();
            prefsEditor.putBoolean(key, value);
            timeEditor.putLong(key, timestamp);
            getValuesBundle().putBoolean(key, value);
            getTimesBundle().putLong(key, timestamp);
        }

        @Override
        public final Editor clear() {
            String ownPackageName = context.getPackageName();
            prefsEditor.clear();
            timeEditor.clear();
            Bundle bundle = getValuesBundle();
            // Only a marker goes out, with no time; mergeFromBundle recognises it by key name.
            bundle.putBoolean(KEY_CLEAR, true);
            return this;
        }

        final void putFloatWithTime(final String key, final float value, final long timestamp) {
            String ownPackageName = context.getPackageName();
            prefsEditor.putFloat(key, value);
            timeEditor.putLong(key, timestamp);
            getValuesBundle().putFloat(key, value);
            getTimesBundle().putLong(key, timestamp);
        }

        final void putIntWithTime(final long timestamp, final int value, final String key) {
            String ownPackageName = context.getPackageName();
            prefsEditor.putInt(key, value);
            timeEditor.putLong(key, timestamp);
            getValuesBundle().putInt(key, value);
            getTimesBundle().putLong(key, timestamp);
        }

        final void putLongWithTime(final long value, final long timestamp, final String key) {
            String ownPackageName = context.getPackageName();
            prefsEditor.putLong(key, value);
            timeEditor.putLong(key, timestamp);
            getValuesBundle().putLong(key, value);
            getTimesBundle().putLong(key, timestamp);
        }

        final void putStringWithTime(final String key, final String value, final long timestamp) {
            String ownPackageName = context.getPackageName();
            prefsEditor.putString(key, value);
            timeEditor.putLong(key, timestamp);
            getValuesBundle().putString(key, value);
            getTimesBundle().putLong(key, timestamp);
        }

        @Override
        public final SharedPreferences.Editor putBoolean(final String key, final boolean value) {
            // Public puts stamp the current time, so across packages the latest write by wall
            // clock wins.
            putBooleanWithTime(System.currentTimeMillis(), value, key);
            return this;
        }

        @Override
        public final SharedPreferences.Editor putFloat(final String key, final float value) {
            putFloatWithTime(key, value, System.currentTimeMillis());
            return this;
        }

        @Override
        public final SharedPreferences.Editor putInt(final String key, final int value) {
            putIntWithTime(System.currentTimeMillis(), value, key);
            return this;
        }

        @Override
        public final SharedPreferences.Editor putLong(final String key, final long value) {
            putLongWithTime(value, System.currentTimeMillis(), key);
            return this;
        }

        @Override
        public final SharedPreferences.Editor putString(final String key, final String value) {
            putStringWithTime(key, value, System.currentTimeMillis());
            return this;
        }

        @Override
        public final SharedPreferences.Editor putStringSet(final String key, final Set<String> values) {
            // Ignored: string sets are neither written nor sent.
            return this;
        }

        @Override
        public final SharedPreferences.Editor remove(final String key) {
            String ownPackageName = context.getPackageName();
            prefsEditor.remove(key);
            // The local time is deleted too, so a later incoming value with any timestamp wins
            // again. The removal markers go out without a time.
            timeEditor.remove(key);
            Bundle bundle = getValuesBundle();
            bundle.putString(KEY_TO_REMOVE, key);
            bundle.putString(KEY_TO_REMOVE + key, key);
            return this;
        }
    }
}
