/*
 * Turns the history string kept in the preferences into a list of dated titles. readItems walks a
 * JSON array of entry objects, each holding a nested JSON string under "json", a class name and a
 * millisecond date. It passes the nested string of each accepted entry to extractTitle, which
 * returns only that string's top-level "title" field. isHistoryEnabled only checks whether a
 * "history" key is present and does not parse anything. The settings object supplied at
 * construction is the only state the methods share.
 */
package ru.yandex.lannovo.json;

import android.text.TextUtils;
import android.util.JsonReader;
import android.util.JsonToken;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Date;

import app.prefs.DefaultPreferencesManager;
import app.util2.AppUtils;

public final class HistoryParser {

    private final DefaultPreferencesManager settings;

    @Nullable
    public final ArrayList readItems() {
        // An empty or missing string yields null, as does an array in which no entry qualifies,
        // because the list is created only when the first item is accepted.
        final String historyString = settings.getHistory();
        if (TextUtils.isEmpty(historyString)) {
            return null;
        }
        ArrayList result = null;
        final JsonReader reader = new JsonReader(new StringReader(historyString));
        try {
            reader.beginArray();
            while (reader.peek() != JsonToken.END_ARRAY) {
                // An element that is not an object makes beginObject throw, which ends the loop
                // through the catch below.
                reader.beginObject();
                Date date = null;
                String json = null;
                String className = null;
                while (reader.peek() != JsonToken.END_OBJECT) {
                    switch (reader.nextName()) {
                        case "json":
                            json = reader.nextString();
                            break;
                        case "className":
                            className = reader.nextString();
                            break;
                        case "date":
                            // The value is taken as milliseconds since the epoch.
                            date = new Date(reader.nextLong());
                            break;
                        default:
                            reader.skipValue();
                            break;
                    }
                }
                reader.endObject();
                // An entry is kept only if it has a date, a nested json string and one of the two
                // accepted class names; field order inside the object does not matter because all
                // three are collected before this test.
                if (date != null && json != null && (
                        "ru.yandex.lannovo.items.ExampleSearchItem".equals(className) ||
                                "ru.yandex.lannovo.items.SuggestSearchItem".equals(className))) {
                    final String extracted = extractTitle(json);
                    // Entries whose nested json has no readable title are dropped rather than
                    // stored with a null title.
                    if (extracted != null) {
                        if (result == null) {
                            result = new ArrayList();
                        }
                        result.add(new HistoryItem(date, extracted));
                    }
                }
            }
        } catch (Exception ignore) {
        } finally {
            AppUtils.closeQuietly(reader);
        }
        // A parse error anywhere stops reading and returns the items gathered so far, so a
        // malformed entry loses only itself and the entries after it.
        return result;
    }

    @Nullable
    private static String extractTitle(@NonNull final String jsonObject) {
        // Returns the first "title" found at the top level of the object; an empty string, a
        // missing title or malformed json all yield null.
        if (jsonObject.isEmpty()) {
            return null;
        }
        final JsonReader jsonReader = new JsonReader(new StringReader(jsonObject));
        try {
            jsonReader.beginObject();
            while (jsonReader.peek() != JsonToken.END_OBJECT) {
                switch (jsonReader.nextName()) {
                    case "title":
                        return jsonReader.nextString();
                    default:
                        jsonReader.skipValue();
                        break;
                }
            }
            jsonReader.endObject();
        } catch (Exception ignored) {
            //nothing
        } finally {
            AppUtils.closeQuietly(jsonReader);
        }
        return null;
    }

    public final boolean isHistoryEnabled() {
        return settings.contains("history");
    }

    /**
     * Holds an entry's date and the title taken from its nested json; the field named json stores
     * that title, not the raw nested string.
     */
    public static final class HistoryItem {
        @NonNull
        public final Date date;
        @NonNull
        public final String json;

        HistoryItem(@NonNull final Date date, @NonNull final String json) {
            this.date = date;
            this.json = json;
        }
    }

    public HistoryParser(@NonNull final DefaultPreferencesManager settings) {
        this.settings = settings;
    }
}
