/*
 * Carries a translation result (text, transcription, language, original and a translated flag)
 * over a fact meta whose last two base fields are null; equals and hashCode compare and mix all
 * five after the base.
 */
package com.yandex.suggest.model.fact

import com.yandex.suggest.image.SuggestImageNetwork

class TranslationSuggestMeta(type: String, image: SuggestImageNetwork?, val text: String, val transcription: String,
                             val language: String, val original: String, val isTranslated: Boolean)
    : FactSuggestMeta(type, image, null, null) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        if (!super.equals(other)) return false

        other as TranslationSuggestMeta

        if (text != other.text) return false
        if (transcription != other.transcription) return false
        if (language != other.language) return false
        if (original != other.original) return false
        if (isTranslated != other.isTranslated) return false

        return true
    }

    override fun hashCode(): Int {
        var result = super.hashCode()
        result = 31 * result + text.hashCode()
        result = 31 * result + transcription.hashCode()
        result = 31 * result + language.hashCode()
        result = 31 * result + original.hashCode()
        // 1231 and 1237 are the values Java's Boolean.hashCode gives for true and false, so the
        // flag hashes as a boxed Boolean would.
        result = 31 * result + if (isTranslated) 1231 else 1237
        return result
    }
}
