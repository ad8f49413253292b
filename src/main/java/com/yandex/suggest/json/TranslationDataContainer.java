/*
 * Parses a translation object from a JsonReader positioned at its opening brace, and consumes
 * exactly that object inside the constructor. Keys may come in any order. Unknown keys are skipped
 * together with their values, so extra server fields do not break parsing. String fields absent
 * from the JSON stay null, except transcription, which reads as an empty string.
 */
package com.yandex.suggest.json;

import android.util.JsonReader;
import android.util.JsonToken;

import java.io.IOException;

/**
 * The "mt" object of a translation fact: the source text and language, the translation and its
 * language, its transcription, and whether the query was found as the translation ("reverse").
 */
public final class TranslationDataContainer {
    private String sourceText;
    private String sourceLanguage;
    private String translation;
    private String targetLanguage;
    private String transcription;
    /**
     * False when the "reverse" key is absent.
     */
    private boolean reverseOrder;

    public TranslationDataContainer(final JsonReader reader) throws IOException {
        reader.beginObject();
        // hasNext turns false at the closing brace, and endObject then consumes it, leaving the
        // reader just after this object.
        while (reader.hasNext() && reader.peek() == JsonToken.NAME) {
            switch (reader.nextName()) {
                // nextString accepts a string or number token, while a JSON null here throws and
                // aborts the whole parse. The same holds for the other string keys.
                case "sourceText":
                    sourceText = reader.nextString();
                    break;
                case "sourceLanguage":
                    sourceLanguage = reader.nextString();
                    break;
                case "translation":
                    translation = reader.nextString();
                    break;
                case "targetLanguage":
                    targetLanguage = reader.nextString();
                    break;
                case "transcription":
                    transcription = reader.nextString();
                    break;
                case "reverse":
                    reverseOrder = reader.nextBoolean();
                    break;
                default:
                    // skipValue skips nested objects and arrays whole, so an unknown key never
                    // desynchronises the reader.
                    reader.skipValue();
                    break;
            }
        }
        reader.endObject();
    }

    public String getSourceText() {
        return sourceText;
    }

    public String getSourceLanguage() {
        return sourceLanguage;
    }

    public String getTranslation() {
        return translation;
    }

    public String getTargetLanguage() {
        return targetLanguage;
    }

    /**
     * Only transcription is made non-null for display, while the other string getters can return
     * null.
     */
    public String getTranscription() {
        return transcription != null ? transcription : "";
    }

    public boolean isReverseOrder() {
        return reverseOrder;
    }
}
