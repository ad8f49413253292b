/*
 * Holds word-suggest display settings and moves them through an Android Parcel. writeToParcel and
 * CREATOR must agree on field order: count, flag as an int, blur radius, then max lines. The
 * Builder sets only the count, and DEFAULT is built from it, so its count is -1 and the other
 * fields are false or zero.
 */
package com.yandex.suggest.word

import android.os.Parcel
import android.os.Parcelable

class WordConfiguration(
        val suggestsCount: Int,
        val isShowStandaloneWordSuggest: Boolean,
        val standaloneBlurRadius: Float,
        val maxLines: Int
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as WordConfiguration

        if (suggestsCount != other.suggestsCount) return false
        if (isShowStandaloneWordSuggest != other.isShowStandaloneWordSuggest) return false
        if (standaloneBlurRadius != other.standaloneBlurRadius) return false
        if (maxLines != other.maxLines) return false

        return true
    }

    override fun hashCode(): Int {
        var result = suggestsCount
        result = 31 * result + isShowStandaloneWordSuggest.hashCode()
        result = 31 * result + standaloneBlurRadius.hashCode()
        result = 31 * result + maxLines
        return result
    }

    override fun toString(): String {
        return "WordConfiguration(suggestsCount=" + suggestsCount +
                ", showStandaloneWordSuggest=" + isShowStandaloneWordSuggest +
                ", standaloneBlurRadius=" + standaloneBlurRadius +
                ", maxLines=" + maxLines + ")"
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(suggestsCount)
        // The flag goes out as 1 or 0; reading treats any nonzero int as true.
        dest.writeInt(if (isShowStandaloneWordSuggest) 1 else 0)
        dest.writeFloat(standaloneBlurRadius)
        dest.writeInt(maxLines)
    }

    class Builder {

        /**
         * Nothing in Builder writes this, so every build uses -1 as the count.
         */
        private var suggestsCount: Int = -1

        fun build(): WordConfiguration {
            return WordConfiguration(suggestsCount, false, 0f, 0)
        }
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<WordConfiguration> = object : Parcelable.Creator<WordConfiguration> {

            override fun createFromParcel(`in`: Parcel): WordConfiguration {
                // Arguments are evaluated left to right, so the reads follow the write order
                // exactly; changing either side alone scrambles the fields.
                return WordConfiguration(`in`.readInt(), `in`.readInt() != 0, `in`.readFloat(), `in`.readInt())
            }

            override fun newArray(size: Int): Array<WordConfiguration?> {
                // Returns a null-filled array of the requested size, as the Parcelable contract
                // needs.
                return arrayOfNulls(size)
            }
        }

        @JvmField
        val DEFAULT = Builder().build()
    }

}
