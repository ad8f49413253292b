/*
 * Holds where the app was entered from as an immutable pair of a type string and an id string,
 * with preset instances and the factories custom and widget. The pair is written to and read back
 * from Bundle or Intent extras under two fixed keys. Reading needs both keys, so output of
 * saveToBundle or saveToIntent round-trips, and equals and hashCode compare both strings, so a
 * restored instance equals the one that was saved.
 */
package ru.yandex.common.clid;

import android.content.Intent;
import android.os.Bundle;

public class AppEntryPoint {
    private static final String EXTRA_ENTRY_POINT_TYPE = "entry_point_type";
    private static final String EXTRA_ENTRY_POINT_ID = "entry_point_id";

    public static final String TYPE_BAR = "bar";
    public static final String TYPE_LAUNCHER = "launcher";
    public static final String TYPE_WIDGET = "widget";
    public static final String TYPE_LABEL = "label";
    public static final String DEFAULT_ID = "default";
    public static final String DEFAULT_ENTRY_POINT_TYPE = TYPE_LAUNCHER;

    public static final AppEntryPoint DEFAULT = new AppEntryPoint(TYPE_LAUNCHER, DEFAULT_ID);
    public static final AppEntryPoint BAR = new AppEntryPoint(TYPE_BAR, DEFAULT_ID);
    public static final AppEntryPoint LAUNCHER = new AppEntryPoint(TYPE_LAUNCHER, DEFAULT_ID);
    /**
     * Built through widget(), so its id is the provider string plus the number, here "default0",
     * not the plain DEFAULT_ID the other presets use.
     */
    public static final AppEntryPoint DEFAULT_WIDGET = widget(DEFAULT_ID, 0);
    public static final AppEntryPoint LABEL = new AppEntryPoint(TYPE_LABEL, DEFAULT_ID);

    private final String mEntryPointType;
    private final String mEntryPointId;

    /**
     * Package-private, so code outside this package gets instances only from the presets, custom,
     * widget or fromBundle/fromIntent.
     */
    AppEntryPoint(String entryPointType, String entryPointId) {
        mEntryPointType = entryPointType;
        mEntryPointId = entryPointId;
    }

    public String getType() {
        return mEntryPointType;
    }

    public String getId() {
        return mEntryPointId;
    }

    public static AppEntryPoint custom(String type, String id) {
        return new AppEntryPoint(type, id);
    }

    /**
     * Joins the two parts with no separator, e.g. ("MyProvider", 7) gives "MyProvider7".
     */
    private static String getWidgetId(String providerClassName, int widgetId) {
        return providerClassName + widgetId;
    }

    public static AppEntryPoint widget(String providerClassName, int widgetId) {
        return new AppEntryPoint(TYPE_WIDGET, getWidgetId(providerClassName, widgetId));
    }

    @Override
    public String toString() {
        return "EntryPoint: " + mEntryPointType + ": " + mEntryPointId;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        AppEntryPoint that = (AppEntryPoint) o;

        // Dereferences both fields, so it expects non-null type and id; fromBundle only builds
        // instances when both are present, but custom() passes its arguments through unchecked.
        return mEntryPointType.equals(that.mEntryPointType) && mEntryPointId.equals(that.mEntryPointId);
    }

    @Override
    public int hashCode() {
        int result = mEntryPointType.hashCode();
        result = 31 * result + mEntryPointId.hashCode();
        return result;
    }

    public void saveToBundle(Bundle bundle) {
        bundle.putString(EXTRA_ENTRY_POINT_TYPE, mEntryPointType);
        bundle.putString(EXTRA_ENTRY_POINT_ID, mEntryPointId);
    }

    public static AppEntryPoint fromBundle(Bundle bundle) {
        AppEntryPoint result = null;
        if (bundle != null) {
            final String entryPointType = bundle.getString(EXTRA_ENTRY_POINT_TYPE, null);
            final String entryPointId = bundle.getString(EXTRA_ENTRY_POINT_ID);
            // Both keys are required: a bundle holding only the type or only the id yields null
            // rather than a partial entry point.
            if (entryPointType != null && entryPointId != null) {
                result = new AppEntryPoint(entryPointType, entryPointId);
            }
        }
        return result;
    }

    public static AppEntryPoint fromIntent(Intent intent) {
        // A null intent, or one without extras, gives null through fromBundle's null-bundle
        // branch.
        return fromBundle(intent != null ? intent.getExtras() : null);
    }

    public void saveToIntent(Intent intent) {
        intent.putExtra(EXTRA_ENTRY_POINT_TYPE, mEntryPointType);
        intent.putExtra(EXTRA_ENTRY_POINT_ID, mEntryPointId);
    }

    /**
     * After this, fromIntent on the same intent returns null because both keys are gone.
     */
    public static void removeFromIntent(Intent intent) {
        intent.removeExtra(EXTRA_ENTRY_POINT_TYPE);
        intent.removeExtra(EXTRA_ENTRY_POINT_ID);
    }
}
