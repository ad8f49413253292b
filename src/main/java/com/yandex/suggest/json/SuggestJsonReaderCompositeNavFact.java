/*
 * Reads a sequence of positional JSON arrays, each opened by a type string, and sorts the parsed
 * suggests into navigation, fact, div and carousel lists. parseContainer dispatches on that type
 * and hands the rest of the array to the matching reader. It then skips any elements the reader
 * left and closes the array. A "group" entry recurses into its inner array with the group's type
 * as the source template and merges that result's facts and navigations into the current lists.
 * The Container returned holds the four lists, and a list stays null when no entry of its kind was
 * seen.
 */
package com.yandex.suggest.json;

import android.net.Uri;
import android.util.JsonReader;
import android.util.JsonToken;

import com.yandex.suggest.SuggestFactoryImpl;
import com.yandex.suggest.model.CarouselSuggest;
import com.yandex.suggest.model.DivSuggest;
import com.yandex.suggest.model.FactSuggest;
import com.yandex.suggest.model.NavigationSuggest;
import com.yandex.suggest.model.SuggestHelper;
import com.yandex.suggest.model.carousel.CarouselSuggestMeta;
import com.yandex.suggest.utils.JsonUtils;
import com.yandex.suggest.utils.Log;
import com.yandex.suggest.utils.StringUtils;

import kotlin.jvm.internal.Intrinsics;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

final class SuggestJsonReaderCompositeNavFact {
    private static final String TAG = "[SSDK:SuggestJsonReaderCompositeNavFact]";

    /**
     * The caller must already have opened the outer array; the method stops at the first token
     * that is not an array and leaves that token, usually the closing bracket, for the caller.
     */
    static Container parseContainer(JsonReader reader, SuggestFactoryImpl suggestFactory,
                                    String sourceTemplate) throws IOException {
        List<NavigationSuggest> navs = null;
        List<FactSuggest> facts = null;
        ArrayList<DivSuggest> divs = null;
        ArrayList<CarouselSuggest> carousels = null;
        while (reader.peek() == JsonToken.BEGIN_ARRAY) {
            reader.beginArray();
            // The first element of every entry names its kind; an entry whose first element is not
            // a string makes nextString throw.
            String type = reader.nextString();
            switch (type) {
                case "fact":
                    if (facts == null) {
                        facts = new ArrayList<>();
                    }
                    FactSuggest factSuggest = SuggestJsonReaderFact.readFactSuggest(reader, suggestFactory, sourceTemplate);
                    facts.add(factSuggest);
                    break;
                case "turboapp": {
                    // The list is created before parsing, so a turbo app entry that fails still
                    // leaves navs as an empty list rather than null.
                    if (navs == null) {
                        navs = new ArrayList<>();
                    }
                    try {
                        NavigationSuggest nav = SuggestJsonReaderTurboapp.readTurboAppSuggest(reader, suggestFactory);
                        navs.add(nav);
                    } catch (IllegalArgumentException e) {
                        // A malformed turbo app is logged and dropped; the skip after the switch
                        // then discards whatever is left of its entry.
                        Log.error(TAG, "Wrong turbo app suggest format", e);
                    }
                    break;
                }
                case "nav": {
                    if (navs == null) {
                        navs = new ArrayList<>();
                    }
                    NavigationSuggest nav = SuggestJsonReaderNav.readNavigationSuggest(reader, suggestFactory, sourceTemplate);
                    navs.add(nav);
                    break;
                }
                case "rich_div": {
                    if (divs == null) {
                        divs = new ArrayList<>();
                    }
                    // A rich_div entry holds an object whose "type" gives the template id and
                    // whose "data" is a string of JSON text, parsed separately below.
                    String templateId = null;
                    String data = null;
                    reader.beginObject();
                    // Loops until the closing brace; keys other than type and data have their
                    // values skipped.
                    while (reader.peek() != JsonToken.END_OBJECT) {
                        String name = reader.nextName();
                        switch (name) {
                            case "type":
                                templateId = reader.nextString();
                                break;
                            case "data":
                                data = reader.nextString();
                                break;
                            default:
                                if (reader.hasNext()) {
                                    reader.skipValue();
                                }
                                break;
                        }
                    }
                    reader.endObject();
                    DivSuggest div;
                    try {
                        // A JSONException from malformed data is wrapped as an IOException, so one
                        // bad div aborts the whole container parse.
                        JSONObject json = new JSONObject(data);
                        // A missing template id becomes "unknown" before normalisation.
                        div = new DivSuggest(suggestFactory.getSource(), StringUtils.normalize(templateId != null ? templateId : "unknown"), json);
                    } catch (JSONException e) {
                        throw new IOException(e);
                    }
                    divs.add(div);
                    break;
                }
                case "carousel": {
                    if (carousels == null) {
                        carousels = new ArrayList<>();
                    }
                    Intrinsics.checkNotNullParameter(suggestFactory, "suggestFactory");
                    // The entry is positional: header text, description, two ignored values, a
                    // meta object (or null), then an array of items.
                    String headerText = reader.nextString();
                    String description = reader.nextString();
                    reader.skipValue();
                    reader.skipValue();
                    // read returns null and consumes nothing when the meta slot is JSON null, so
                    // the following check consumes that null before the items array.
                    CarouselSuggestMeta carouselMeta = (CarouselSuggestMeta) SuggestJsonReaderCarouselMeta.INSTANCE.read(reader);
                    if (reader.peek() == JsonToken.NULL) {
                        reader.nextNull();
                    }
                    ArrayList<FactSuggest> carouselFacts = new ArrayList<>();
                    reader.beginArray();
                    // Each carousel item is a nested array opened by its type; only "fact" items
                    // are kept, and they are read with no source template.
                    while (reader.peek() == JsonToken.BEGIN_ARRAY) {
                        reader.beginArray();
                        String type2 = reader.nextString();
                        if (Intrinsics.areEqual(type2, "fact")) {
                            FactSuggest carouselFact = SuggestJsonReaderFact.readFactSuggest(reader, suggestFactory, null);
                            carouselFacts.add(carouselFact);
                        }
                        // Discards any elements the item reader left unread, so endArray finds the
                        // item's closing bracket.
                        JsonUtils.skipUntil(reader, JsonToken.END_ARRAY);
                        reader.endArray();
                    }
                    reader.endArray();
                    Intrinsics.checkNotNullExpressionValue(headerText, "text");
                    Intrinsics.checkNotNullExpressionValue(description, "description");
                    // The search URI is built from the description, not from the header text.
                    Uri searchUri = SuggestHelper.makeSearchUri(description);
                    Intrinsics.checkNotNullExpressionValue(searchUri, "makeSearchUri(description)");
                    String carouselType = null;
                    String metaType;
                    // The carousel type is the meta type lowercased with the default locale, for
                    // example "Films" becomes "films"; it stays null when there is no meta or the
                    // meta has no type.
                    if (carouselMeta != null && (metaType = carouselMeta.getType()) != null) {
                        Locale defaultLocale = Locale.getDefault();
                        carouselType = metaType.toLowerCase(defaultLocale);
                    }
                    CarouselSuggest carousel = new CarouselSuggest(headerText, description, searchUri, carouselType, carouselMeta, carouselFacts, null, null);
                    carousels.add(carousel);
                    break;
                }
                // A group entry may hold objects, which set the group name, and an array of inner
                // entries, which is parsed recursively with that name as the source template.
                case "group":
                    String groupName = null;
                    Container groupContainer = null;
                    while (true) {
                        JsonToken token = reader.peek();
                        if (token == JsonToken.BEGIN_OBJECT) {
                            reader.beginObject();
                            // keeps the previous group type when the object has none
                            if (JsonUtils.moveToName(reader, "type")) {
                                groupName = reader.nextString();
                            }
                            JsonUtils.skipUntil(reader, JsonToken.END_OBJECT);
                            reader.endObject();
                            continue;
                        } else if (token == JsonToken.BEGIN_ARRAY) {
                            reader.beginArray();
                            groupContainer = parseContainer(reader, suggestFactory, groupName);
                            reader.endArray();
                            // Passes over the rest of the group entry, so the next peek sees
                            // END_ARRAY and the loop ends after the first inner array.
                            JsonUtils.skipUntil(reader, JsonToken.END_ARRAY);
                        } else if (token == JsonToken.END_ARRAY) {
                            break;
                        } else {
                            // Tokens that are neither objects nor arrays, such as strings or
                            // nulls, are skipped.
                            reader.skipValue();
                        }
                    }

                    // A group without an inner array adds nothing.
                    if (groupContainer == null) {
                        break;
                    }
                    // Only facts and navigations are merged from a group; its divs and carousels
                    // are not carried over.
                    if (groupContainer.getFacts() != null) {
                        if (facts == null) {
                            facts = new ArrayList<>();
                        }
                        facts.addAll(groupContainer.getFacts());
                    }

                    if (groupContainer.getNavigations() != null) {
                        if (navs == null) {
                            navs = new ArrayList<>();
                        }
                        navs.addAll(groupContainer.getNavigations());
                    }
                    break;
                default:
                    Log.info(TAG, "Unknown json type: %s", type);
                    break;
            }

            // Skips trailing elements no reader consumed, for example everything after the type
            // string of an unknown entry, so endArray always closes the current entry.
            JsonUtils.skipUntil(reader, JsonToken.END_ARRAY);
            reader.endArray();
        }
        // The lists are stored as built, including null for any kind never seen.
        return new Container(navs, facts, divs, carousels);
    }

    /**
     * Plain holder of the four parsed lists; callers must null-check each getter, because each
     * list is either null or the list built during parsing.
     */
    static class Container {

        private final List<NavigationSuggest> navigations;

        private final List<FactSuggest> facts;

        private final List<DivSuggest> divs;

        private final List<CarouselSuggest> carousels;

        Container(List<NavigationSuggest> navigations, List<FactSuggest> facts,
                  ArrayList<DivSuggest> divs, ArrayList<CarouselSuggest> carousels) {
            this.navigations = navigations;
            this.facts = facts;
            this.divs = divs;
            this.carousels = carousels;
        }

        final List<NavigationSuggest> getNavigations() {
            return navigations;
        }

        final List<CarouselSuggest> getCarousels() {
            return carousels;
        }

        final List<FactSuggest> getFacts() {
            return facts;
        }

        public final List<DivSuggest> getDivs() {
            return divs;
        }
    }
}
