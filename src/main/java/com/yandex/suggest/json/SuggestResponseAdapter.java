/*
 * Parses a whole suggest response stream into a SuggestResponse. fromJson opens a UTF-8
 * JsonReader, and parseResponse walks the top-level array in a fixed order. That order is: a
 * skipped leading string, the request id, the array of word suggests, the navigation and fact part
 * handled by SuggestJsonReaderCompositeNavFact, and an optional object with text suggests, turbo
 * apps, prefetch, search text and an ads flag. All suggests are made by one shared factory created
 * with "ONLINE". When search text is present it is copied onto each div suggest before the
 * response is assembled.
 */
package com.yandex.suggest.json;

import android.util.JsonReader;
import android.util.JsonToken;

import ru.yandex.lannovo.json.JsonAdapter;
import com.yandex.suggest.SuggestFactoryImpl;
import com.yandex.suggest.SuggestResponse;
import com.yandex.suggest.model.DivSuggest;
import com.yandex.suggest.model.EnrichmentContext;
import com.yandex.suggest.model.NavigationSuggest;
import com.yandex.suggest.utils.JsonUtils;

import java.util.Objects;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

class SuggestResponseAdapter implements JsonAdapter {

    private static final SuggestFactoryImpl onlineFactory = new SuggestFactoryImpl("ONLINE");

    /**
     * The reads follow the array layout in order, so moving any step misaligns every read after
     * it.
     */
    private static SuggestResponse parseResponse(JsonReader reader) throws java.io.IOException {
        reader.beginArray();
        reader.nextString();
        String reqId = reader.nextString();

        SuggestFactoryImpl factory = onlineFactory;

        ArrayList wordSuggests = new ArrayList<>();
        reader.beginArray();
        while (reader.hasNext()) {
            // Entries in the word list that are not arrays are skipped rather than failing the
            // parse.
            if (reader.peek() != JsonToken.BEGIN_ARRAY) {
                reader.skipValue();
                continue;
            }

            SuggestJsonReaderWord$JsonWordContainer wordContainer = new SuggestJsonReaderWord$JsonWordContainer(reader);
            // The matched part runs from start to end; for "weather" with start 0 and end 3 it is
            // "wea", and without highlight data both are 0, which gives an empty string.
            String matched = wordContainer.word.substring(wordContainer.start, wordContainer.end);

            wordSuggests.add(factory.createWordSuggest(wordContainer.word, wordContainer.weight, matched, wordContainer.start));
        }
        reader.endArray();

        SuggestJsonReaderCompositeNavFact.Container navFactsContainer = SuggestJsonReaderCompositeNavFact.parseContainer(reader, factory, null);

        // optional extension object with text suggests, turbo apps, prefetch and search context
        String prefetch = null;
        EnrichmentContext searchContext = null;
        ArrayList textSuggests = null;
        List<NavigationSuggest> turboApps = null;
        boolean maybeAds = false;
        // The extension object is optional; when it is absent, every value keeps its default above
        // (null or false).
        if (reader.peek() == JsonToken.BEGIN_OBJECT) {
            reader.beginObject();
            while (reader.hasNext()) {
                String name = reader.nextName();
                switch (name) {
                    case "suggestions":
                        // Each entry is [text, weight, optional object]; only "src" is read from
                        // the object, it defaults to "", and a src of "Pers" sets the fourth
                        // factory argument to true.
                        textSuggests = new ArrayList<>();
                        reader.beginArray();
                        while (reader.hasNext()) {
                            if (reader.peek() != JsonToken.BEGIN_ARRAY) {
                                reader.skipValue();
                                continue;
                            }
                            reader.beginArray();
                            String text = reader.nextString();
                            double weight = reader.nextDouble();
                            String src = "";
                            if (reader.peek() == JsonToken.BEGIN_OBJECT) {
                                reader.beginObject();
                                if (JsonUtils.moveToName(reader, "src")) {
                                    src = reader.nextString();
                                }
                                JsonUtils.skipUntil(reader, JsonToken.END_OBJECT);
                                reader.endObject();
                            }
                            JsonUtils.skipUntil(reader, JsonToken.END_ARRAY);
                            reader.endArray();
                            textSuggests.add(factory.createTextSuggest(text, src, weight, "Pers".equals(src), true));
                        }
                        reader.endArray();
                        break;
                    case "search_text": {
                        reader.beginObject();
                        String searchText = null;
                        // Loops until the closing brace: "text" is kept, "continuation" is read
                        // and dropped, and the value of any other field is skipped. An object
                        // without "text" leaves the search context null.
                        while (reader.peek() != JsonToken.END_OBJECT) {
                            String field = reader.nextName();
                            if (Objects.equals(field, "text")) {
                                searchText = reader.nextString();
                                continue;
                            }
                            if (Objects.equals(field, "continuation")) {
                                reader.nextString();
                                continue;
                            }
                            if (reader.hasNext()) {
                                reader.skipValue();
                            }
                        }
                        reader.endObject();
                        searchContext = searchText != null ? new EnrichmentContext(searchText) : null;
                        break;
                    }
                    case "turboapps":
                        // Turbo apps reuse the navigation and fact parser on the array contents
                        // and keep only its navigations.
                        reader.beginArray();
                        turboApps = SuggestJsonReaderCompositeNavFact.parseContainer(reader, factory, null).getNavigations();
                        reader.endArray();
                        break;
                    case "maybe_ads":
                        maybeAds = reader.nextBoolean();
                        break;
                    case "instant":
                        reader.beginObject();
                        // Only the first element of the prefetch array is kept; an empty array or
                        // a missing key gives null.
                        if (JsonUtils.moveToName(reader, "prefetch")) {
                            reader.beginArray();
                            prefetch = reader.hasNext() ? reader.nextString() : null;
                            JsonUtils.skipUntil(reader, JsonToken.END_ARRAY);
                            reader.endArray();
                        } else {
                            prefetch = null;
                        }
                        JsonUtils.skipUntil(reader, JsonToken.END_OBJECT);
                        reader.endObject();
                        break;
                    default:
                        reader.skipValue();
                }
            }
            JsonUtils.skipUntil(reader, JsonToken.END_OBJECT);
            reader.endObject();
        }
        SuggestJsonReaderExtensionPart.Container extensionContainer = new SuggestJsonReaderExtensionPart.Container(
                prefetch, searchContext, textSuggests, turboApps, maybeAds);

        EnrichmentContext enrichmentContext = extensionContainer.getEnrichmentContext();
        // Divs get the search text only when both a search context and a div list exist.
        if (enrichmentContext != null && navFactsContainer.getDivs() != null) {
            for (DivSuggest divSuggest : navFactsContainer.getDivs()) {
                divSuggest.setSearchText(enrichmentContext.getText());
            }
        }

        return new SuggestResponse(reqId, extensionContainer.getKey(), extensionContainer.getEnrichmentContext(),
                wordSuggests, navFactsContainer.getNavigations(),
                navFactsContainer.getFacts(), extensionContainer.getTextSuggests(), extensionContainer.getNavigationSuggests(),
                navFactsContainer.getDivs(), extensionContainer.isComplete(), navFactsContainer.getCarousels());
    }

    @Override
    public final Object fromJson(InputStream in) throws IOException {
        JsonReader reader = null;
        SuggestResponse response = null;

        // The reader is closed in finally, so it is released even when parsing throws and the
        // exception still reaches the caller; the reader stays null if its construction fails.
        try {
            reader = new JsonReader(new InputStreamReader(in, "UTF-8"));
            response = parseResponse(reader);
        } finally {
            if (reader != null) {
                reader.close();
            }
        }
        return response;
    }
}
