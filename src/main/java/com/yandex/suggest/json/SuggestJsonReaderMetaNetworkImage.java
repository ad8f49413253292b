/*
 * Parses an image description object from the suggest JSON into a SuggestImageNetwork.
 * readImageNetwork peeks at the next token and hands an object to JsonImageContainer. The
 * container walks the named fields and maps the string codes for aspect, size and scale type onto
 * integers, and the result is built from those fields. Any other token is consumed and yields
 * null. Unknown names and unknown codes are logged and fall back to defaults instead of failing
 * the parse.
 */
package com.yandex.suggest.json;

import android.net.Uri;
import android.util.JsonReader;
import android.util.JsonToken;

import androidx.annotation.Nullable;

import com.yandex.suggest.helpers.UrlHelper;
import com.yandex.suggest.image.SuggestImageNetwork;
import com.yandex.suggest.utils.Log;

import java.io.IOException;
import java.util.Objects;

final class SuggestJsonReaderMetaNetworkImage {

    /**
     * Consumes exactly one JSON value whether or not it is an object, so the caller's position
     * stays aligned; a JSON null is skipped silently, while other non-object tokens are logged as
     * errors first.
     */
    static SuggestImageNetwork readImageNetwork(JsonReader reader) throws IOException {
        SuggestImageNetwork imageNetWork = null;

        final JsonToken jsonToken = reader.peek();

        final boolean isJsonObject;
        if (jsonToken == JsonToken.BEGIN_OBJECT) {
            isJsonObject = true;
        } else {
            if (jsonToken != JsonToken.NULL) {
                Log.error("[SSDK:SuggestJsonReaderMetaNetworkImage]", "SuggestImageNetwork is not JsonObject: %s", jsonToken);
            }
            isJsonObject = false;
        }

        if (isJsonObject) {
            JsonImageContainer netWorkImageContainer = new JsonImageContainer(reader);

            Uri imageUrl = netWorkImageContainer.uri;
            // An object without a "url" field leaves uri null, so this line throws
            // NullPointerException instead of producing an image.
            Objects.requireNonNull(imageUrl);
            String backgroundColor = netWorkImageContainer.color;

            SuggestImageNetwork.Badge badge = null;
            // A badge is built when either the badge text or its color is present; with neither,
            // the image has no badge.
            if (netWorkImageContainer.badge != null || netWorkImageContainer.badgeColor != null) {
                badge = new SuggestImageNetwork.Badge(netWorkImageContainer.badge, netWorkImageContainer.badgeColor);
            }

            int aspect = netWorkImageContainer.aspect;
            int size = netWorkImageContainer.size;
            int clipToOutline = netWorkImageContainer.scaleType;

            imageNetWork = new SuggestImageNetwork(imageUrl, backgroundColor, badge, aspect, size, clipToOutline);
        } else {
            skipValue(reader);
        }

        return imageNetWork;
    }

    private static void skipValue(JsonReader reader) throws IOException {
        reader.skipValue();
    }

    private static class JsonImageContainer {

        /**
         * Every field starts at its default, so any key missing from the object keeps the value
         * set here.
         */
        Uri uri = null;
        @Nullable
        String color = null;
        @Nullable
        String badge = null;
        @Nullable
        String badgeColor = null;

        // aspect: 0 landscape, 1 portrait, 2 square
        int aspect = 2;
        // size: -1 xxs, 0 xs, 1 s, 2 m, 3 l, 4 xl
        int size = 2;
        // scale type: 0 none, 1 cover, 2 contain
        int scaleType = 0;

        JsonImageContainer(JsonReader reader) throws IOException {
            reader.beginObject();

            // Stops at the end of the object; each recognized name consumes its value and every
            // other name has its value skipped, which keeps the reader aligned.
            while (reader.hasNext() && reader.peek() == JsonToken.NAME) {
                String name = reader.nextName();
                reader.peek();

                switch (name) {
                    case "url":
                        uri = UrlHelper.parseUrl(reader.nextString());
                        break;
                    case "aspect":
                        String aspectString = reader.nextString();
                        // Matching here is case-sensitive, unlike size; an unknown aspect falls
                        // back to square (2) and is logged.
                        switch (aspectString) {
                            case "square":
                                aspect = 2;
                                break;
                            case "landscape":
                                aspect = 0;
                                break;
                            case "portrait":
                                aspect = 1;
                                break;
                            default:
                                aspect = 2;
                                Log.error("[SSDK:SuggestJsonReaderMetaNetworkImage]", "Wrong aspect value %s", aspectString);
                        }
                        break;
                    case "size":
                        String sizeString = reader.nextString();
                        // Size codes are lowercased first, so "XL" maps to 4; unknown codes fall
                        // back to 2 with an info log.
                        switch (sizeString.toLowerCase()) {
                            case "xxs": {
                                size = -1;
                                break;
                            }
                            case "xs": {
                                size = 0;
                                break;
                            }
                            case "s": {
                                size = 1;
                                break;
                            }
                            case "m": {
                                size = 2;
                                break;
                            }
                            case "l": {
                                size = 3;
                                break;
                            }
                            case "xl": {
                                size = 4;
                                break;
                            }
                            default: {
                                size = 2;
                                Log.info("[SSDK:SuggestJsonReaderMetaNetworkImage]", "Unknown size code: %s", sizeString);
                            }
                        }
                        break;
                    case "cover":
                    case "contain":
                        // The key name sets the scale type only when its value is true, and false
                        // resets it to 0. A later key overrides an earlier one, so
                        // {"cover":true,"contain":false} ends at 0.
                        if (reader.nextBoolean()) {
                            switch (name) {
                                case "contain":
                                    scaleType = 2;
                                    break;
                                case "cover":
                                    scaleType = 1;
                                    break;
                                default:
                                    scaleType = 0;
                                    Log.info("[SSDK:SuggestJsonReaderMetaNetworkImage]", "Unknown ScaleType: %s", name);
                            }
                        } else {
                            scaleType = 0;
                        }
                        break;
                    case "badge":
                        badge = reader.nextString();
                        break;
                    case "badgeColor":
                        badgeColor = reader.nextString();
                        break;
                    case "color":
                        color = reader.nextString();
                        break;
                    default:
                        Log.info("[SSDK:SuggestJsonReaderMetaNetworkImage]", "Unknown field: %s", name);
                        reader.skipValue();
                }
            }

            // Consumes the closing brace so the caller continues after this value.
            reader.endObject();
        }
    }
}
