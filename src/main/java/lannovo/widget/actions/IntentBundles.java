/*
 * Converts widget action intents to and from a pair of numeric id and PersistableBundle, using one
 * table of action strings and ids in both directions. fromIntent copies only the extras each
 * action needs and turns types a PersistableBundle cannot hold into ones it can: a string
 * ArrayList becomes a String[] and an options Bundle keeps only its Integer values. toIntent
 * undoes this for a stored id and bundle, rebuilding the action string from the reverse table.
 * Both lookups depend on the static block having filled the tables when the class loads.
 */
package lannovo.widget.actions;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.BaseBundle;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.util.SparseArray;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import net.StringMap;

import ru.yandex.lannovo.widget.ext.ItemTypeIds;

@TargetApi(21)
public final class IntentBundles {
    /**
     * Action string to id; the twelve entries are put in the static block.
     */
    private static final StringMap<Integer> ACTION_IDS = new StringMap<>(11);
    /**
     * Reverse of ACTION_IDS, built from its entries, so each id maps back to one action string.
     */
    private static final SparseArray<String> ID_TO_ACTION;

    @Nullable
    public static ActionDescriptor fromIntent(@NonNull final Intent intent) {
        String action = intent.getAction();
        if (action == null) {
            return null;
        }
        // Actions outside the table, such as UPDATE_STANDBY_BUCKET or STOP_TROBER_SPINNING, give
        // null, so they have no descriptor.
        final Integer num = ACTION_IDS.getOrDefault(action, null);
        if (num == null) {
            return null;
        }
        final PersistableBundle persistableBundle = new PersistableBundle();
        // Actions with no case here, such as UPDATE_TIME or UPDATE_BATTERY, still get a
        // descriptor, with empty extras.
        switch (action) {
            case "ru.yandex.lannovo.widget.PREFS_CHANGED":
                copyAppWidgetId(intent, persistableBundle);
                if (intent.hasExtra("changedPrefs")) {
                    List<String> stringArrayListExtra = intent.getStringArrayListExtra("changedPrefs");
                    // A PersistableBundle cannot store an ArrayList, so the list is stored as a
                    // String[].
                    persistableBundle.putStringArray("changedPrefs", (String[]) stringArrayListExtra.toArray(new String[stringArrayListExtra.size()]));
                    // The line number is kept only alongside an ELEMENTS change; changedPrefs
                    // [ELEMENTS] with elementsLineNumber 2 keeps both, while any list without
                    // ELEMENTS drops the number.
                    if (stringArrayListExtra.contains("ELEMENTS") && intent.hasExtra("elementsLineNumber")) {
                        persistableBundle.putInt("elementsLineNumber", intent.getIntExtra("elementsLineNumber", 0));
                    }
                }
                break;
            case "ru.yandex.lannovo.widget.LINES_CHANGED":
            case "ru.yandex.lannovo.widget.UPDATE_INFORMERS_STARTED":
            case "ru.yandex.lannovo.widget.REQUEST_UPDATE_INFORMERS":
                copyAppWidgetId(intent, persistableBundle);
                break;
            case "ru.yandex.lannovo.widget.APPWIDGET_UPDATE_OPTIONS":
                copyAppWidgetId(intent, persistableBundle);
                if (intent.hasExtra("widgetOptions")) {
                    Bundle bundleExtra = intent.getBundleExtra("widgetOptions");
                    PersistableBundle persistableBundle2 = new PersistableBundle(4);
                    // Only Integer values of the options survive; other types are dropped.
                    copyIntegers(bundleExtra, persistableBundle2);
                    persistableBundle.putPersistableBundle("widgetOptions", persistableBundle2);
                }
                break;
            case "ru.yandex.lannovo.widget.APPWIDGET_UPDATE":
                if (intent.hasExtra("appWidgetIds")) {
                    int[] ids = null;
                    // Once appWidgetIds is present, the stored array is never null: missing extras
                    // or a null array become int[0].
                    Bundle extras = intent.getExtras();
                    if (extras != null) {
                        if (extras.containsKey("appWidgetIds")) {
                            ids = extras.getIntArray("appWidgetIds");
                        }
                        if (ids == null) {
                            ids = new int[0];
                        }
                    } else {
                        ids = new int[0];
                    }
                    persistableBundle.putIntArray("appWidgetIds", ids);
                }
                break;
            case "ru.yandex.lannovo.widget.UPDATE_SPECIFIC_INFORMERS":
                if (intent.hasExtra("appWidgetIds")) {
                    int[] ids = null;
                    Bundle extras = intent.getExtras();
                    if (extras != null) {
                        if (extras.containsKey("appWidgetIds")) {
                            ids = extras.getIntArray("appWidgetIds");
                        }
                        if (ids == null) {
                            ids = new int[0];
                        }
                    } else {
                        ids = new int[0];
                    }
                    persistableBundle.putIntArray("appWidgetIds", ids);
                }
                if (intent.hasExtra("elementsToUpdate")) {
                    persistableBundle.putStringArray("elementsToUpdate", intent.getStringArrayExtra("elementsToUpdate"));
                }
                break;
            default:
                break;
        }
        // The id and bundle are captured as final locals; the bundle itself is returned, not a
        // copy, so changes made through getExtras show in later calls.
        return new ActionDescriptor() {
            @Override
            public final int getJobId() {
                return num.intValue();
            }

            @Override
            @NonNull
            public final PersistableBundle getExtras() {
                return persistableBundle;
            }
        };
    }

    @Nullable
    public static Intent toIntent(int actionId, @NonNull PersistableBundle extras) {
        // Unknown ids give null.
        String str = ID_TO_ACTION.get(actionId);
        if (str == null) {
            return null;
        }
        Intent intent = new Intent(str);
        // Each branch mirrors the matching fromIntent case, turning String[] back into an
        // ArrayList and the integer options back into a Bundle.
        if (actionId == ItemTypeIds.APPWIDGET_UPDATE_OPTIONS) {
            putAppWidgetIdExtra(extras, intent);
            PersistableBundle persistableBundle = extras.getPersistableBundle("widgetOptions");
            if (persistableBundle != null) {
                Bundle bundle = new Bundle(4);
                copyIntegers(persistableBundle, bundle);
                intent.putExtra("widgetOptions", bundle);
            }
        } else if (actionId == ItemTypeIds.PREFS_CHANGED) {
            putAppWidgetIdExtra(extras, intent);
            String[] stringArray = extras.getStringArray("changedPrefs");
            if (stringArray != null) {
                ArrayList<String> arrayList = new ArrayList<>(Arrays.asList(stringArray));
                intent.putStringArrayListExtra("changedPrefs", arrayList);
                // Same rule as fromIntent: the line number is restored only with an ELEMENTS
                // change, so changedPrefs [ELEMENTS] with elementsLineNumber 2 yields an ArrayList
                // [ELEMENTS] and an extra of 2.
                if (arrayList.contains("ELEMENTS") && extras.containsKey("elementsLineNumber")) {
                    intent.putExtra("elementsLineNumber", extras.getInt("elementsLineNumber"));
                }
            }
        } else if (actionId == ItemTypeIds.LINES_CHANGED || actionId == ItemTypeIds.REQUEST_UPDATE_INFORMERS || actionId == ItemTypeIds.UPDATE_INFORMERS_STARTED) {
            putAppWidgetIdExtra(extras, intent);
        } else if (actionId == ItemTypeIds.APPWIDGET_UPDATE) {
            // Unlike the other keys, appWidgetIds is always put, with a null value when the bundle
            // lacks it.
            intent.putExtra("appWidgetIds", extras.getIntArray("appWidgetIds"));
        } else if (actionId == ItemTypeIds.UPDATE_SPECIFIC_INFORMERS) {
            intent.putExtra("appWidgetIds", extras.getIntArray("appWidgetIds"));
            String[] stringArray2 = extras.getStringArray("elementsToUpdate");
            if (stringArray2 != null) {
                intent.putExtra("elementsToUpdate", stringArray2);
            }
        }
        // Ids in the table with no branch here, such as UPDATE_TIME, give an intent that carries
        // only the action.
        return intent;
    }

    private static void copyAppWidgetId(@NonNull Intent intent, @NonNull PersistableBundle extras) {
        // Copied only when present, so a missing id stays missing rather than becoming 0.
        if (intent.hasExtra("appWidgetId")) {
            extras.putInt("appWidgetId", intent.getIntExtra("appWidgetId", 0));
        }
    }

    private static void copyIntegers(@Nullable BaseBundle from, @NonNull BaseBundle to) {
        // Values of other types, including nested bundles and arrays, are skipped.
        for (String str : from.keySet()) {
            Object obj = from.get(str);
            if (obj instanceof Integer) {
                to.putInt(str, ((Integer) obj).intValue());
            }
        }
    }

    private static void putAppWidgetIdExtra(@NonNull PersistableBundle extras, @NonNull Intent intent) {
        // getInt would give 0 for a missing key, so the key is checked first to keep it absent.
        if (extras.containsKey("appWidgetId")) {
            intent.putExtra("appWidgetId", extras.getInt("appWidgetId"));
        }
    }

    static {
        // An action must be registered here before fromIntent or toIntent handle it.
        ACTION_IDS.put("ru.yandex.lannovo.widget.UPDATE_INFORMERS_STARTED", ItemTypeIds.UPDATE_INFORMERS_STARTED);
        ACTION_IDS.put("ru.yandex.lannovo.widget.UPDATE_SPECIFIC_INFORMERS", ItemTypeIds.UPDATE_SPECIFIC_INFORMERS);
        ACTION_IDS.put("ru.yandex.lannovo.widget.LINES_CHANGED", ItemTypeIds.LINES_CHANGED);
        ACTION_IDS.put("ru.yandex.lannovo.widget.UPDATE_TIME", ItemTypeIds.UPDATE_TIME);
        ACTION_IDS.put("ru.yandex.lannovo.widget.UPDATE_BATTERY", ItemTypeIds.UPDATE_BATTERY);
        ACTION_IDS.put("ru.yandex.lannovo.widget.UPDATE_INFORMERS", ItemTypeIds.UPDATE_INFORMERS);
        ACTION_IDS.put("ru.yandex.lannovo.widget.REQUEST_UPDATE_INFORMERS", ItemTypeIds.REQUEST_UPDATE_INFORMERS);
        ACTION_IDS.put("ru.yandex.lannovo.widget.APPWIDGET_UPDATE", ItemTypeIds.APPWIDGET_UPDATE);
        ACTION_IDS.put("ru.yandex.lannovo.widget.APPWIDGET_UPDATE_OPTIONS", ItemTypeIds.APPWIDGET_UPDATE_OPTIONS);
        ACTION_IDS.put("ru.yandex.lannovo.widget.PREFS_CHANGED", ItemTypeIds.PREFS_CHANGED);
        ACTION_IDS.put("ru.yandex.lannovo.widget.CANCEL_INFORMERS_UPDATE", ItemTypeIds.CANCEL_INFORMERS_UPDATE);
        ACTION_IDS.put("ru.yandex.lannovo.widget.LOCATION_PERMISSION_GRANTED", ItemTypeIds.LOCATION_PERMISSION_GRANTED);
        // Built after all puts, so it holds every registered id.
        ID_TO_ACTION = new SparseArray<>(ACTION_IDS.size());
        for (Map.Entry<String, Integer> entry : ACTION_IDS.entrySet()) {
            ID_TO_ACTION.put(entry.getValue().intValue(), entry.getKey());
        }
    }
}
