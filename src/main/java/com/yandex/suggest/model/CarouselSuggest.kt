/*
 * Models a fact suggest that bundles a list of nested fact suggests plus optional carousel
 * metadata, passing its text twice to the base along with a zero weight and the fixed "ONLINE"
 * tag. Equality, hashing and the debug string all extend the base results with the meta and the
 * list. withUrl builds a new object instead of changing this one.
 */
package com.yandex.suggest.model

import android.net.Uri
import com.yandex.suggest.model.carousel.CarouselSuggestMeta

class CarouselSuggest(text: String, description: String?, uri: Uri, source: String?,
                      private val carouselMeta: CarouselSuggestMeta?, val factSuggests: List<FactSuggest>,
                      requestId: String?, extras: Map<String, String>?)
    : FactSuggest(text, description, text, 0.0, carouselMeta, uri, requestId, extras, "ONLINE", source, false, false) {

    override fun toString(): String {
        return StringBuilder("CarouselSuggest{")
                .append(describeFields())
                .append('}')
                .toString()
    }

    override fun describeFields(): String {
        // The list is rendered in brackets after the base fields, e.g. two items give "…,
        // factSuggests=[a, b]" and an empty list gives "…, factSuggests=[]".
        val prefix = super.describeFields() + ", factSuggests=["
        return factSuggests.joinToString(", ", prefix, "]")
    }

    override fun getDescription(): String? {
        return rawDescription
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other?.javaClass != javaClass) return false
        if (!super.equals(other)) return false

        other as CarouselSuggest

        if (carouselMeta != other.carouselMeta) return false
        if (factSuggests != other.factSuggests) return false

        return true
    }

    override fun getType(): Int {
        return 20
    }

    override fun hashCode(): Int {
        var result = super.hashCode()
        result = 31 * result + (carouselMeta?.hashCode() ?: 0)
        result = 31 * result + factSuggests.hashCode()
        return result
    }

    override fun withUrl(newUri: Uri, clid: String?, sgExtras: Map<String, String>?): CarouselSuggest {
        // Keeps text, raw description, source, meta and items; only the uri, clid (passed as
        // requestId) and extras are replaced.
        return CarouselSuggest(text, rawDescription, newUri, serverSrc, carouselMeta, factSuggests, clid, sgExtras)
    }

}
