/*
 * Reads navigation suggest meta fields by name into a NavigationSuggestMeta.Builder. It overrides
 * the base reader's createBuilder and readField: readField casts the builder and routes to
 * parseField. parseField handles the navigation-specific keys and passes any other name back to
 * the base class. Subclasses replace createNavigationBuilder and parseField to add fields, and
 * must return a builder that the cast accepts.
 */
package com.yandex.suggest.json;

import android.net.Uri;
import android.os.Build;
import android.text.Html;
import android.util.JsonReader;

import android.text.Html;

import com.yandex.suggest.model.base.BaseSuggestMeta;
import com.yandex.suggest.model.nav.NavigationSuggestMeta;
import com.yandex.suggest.utils.Log;

import java.io.IOException;

class SuggestJsonReaderNavMeta extends SuggestJsonReaderBaseMeta {

    private static final SuggestJsonReaderNavMeta INSTANCE = new SuggestJsonReaderNavMeta();

    protected SuggestJsonReaderNavMeta() {
        super();
    }

    public static SuggestJsonReaderNavMeta getInstance() {
        return INSTANCE;
    }

    @Override
    protected BaseSuggestMeta.Builder createBuilder() {
        return createNavigationBuilder();
    }

    @Override
    protected void readField(JsonReader reader, BaseSuggestMeta.Builder builder, final String name) throws IOException {
        final NavigationSuggestMeta.Builder suggestBuilder = (NavigationSuggestMeta.Builder) builder;
        parseField(reader, suggestBuilder, name);
    }

    protected NavigationSuggestMeta.Builder createNavigationBuilder() {
        return new NavigationSuggestMeta.Builder();
    }

    protected void parseField(JsonReader reader, NavigationSuggestMeta.Builder metaBuilder, String name) throws IOException {
        switch (name) {
            case "rating":
                final NavigationSuggestMeta.Rating rating = new NavigationSuggestMeta.Rating(
                        reader.nextString()
                );
                metaBuilder.setRating(rating);
                break;
            case "age":
                final String age = reader.nextString();
                metaBuilder.setAge(age);
                break;
            case "warn":
                final String warn = reader.nextString();
                final String warnUnescaped;
                // The warning arrives HTML-escaped; API 24 and later use the explicit legacy-mode
                // flag, and older versions use the one-argument form.
                if (Build.VERSION.SDK_INT >= 24) {
                    warnUnescaped = Html.fromHtml(warn, Html.FROM_HTML_MODE_LEGACY).toString();
                } else {
                    //noinspection deprecation
                    warnUnescaped = Html.fromHtml(warn).toString();
                }
                metaBuilder.setWarn(warnUnescaped);
                break;
            case "warnlen":
                int warnLen = reader.nextInt();

                // Only 0, 1 and 2 are accepted; for example 5 or -1 is logged and stored as 0.
                if (warnLen < 0 || warnLen > 2) {
                    Log.error("[SSDK:ReaderNavMeta]", "Wrong value for warnLen", warnLen);
                    warnLen = 0;
                }

                metaBuilder.setWarnLength(warnLen);
                break;
            case "suggestion":
                final String suggestion = reader.nextString();
                metaBuilder.setSuggestion(suggestion);
                break;
            case "linkht": {
                // The counter URL is percent-decoded before parsing, so "a%3Fb" becomes "a?b".
                String urlDecoded = Uri.decode(reader.nextString());
                final Uri url = Uri.parse(urlDecoded);
                metaBuilder.setShowCounterUrl(url);
                break;
            }
            default:
                super.readField(reader, metaBuilder, name);
        }
    }


}
