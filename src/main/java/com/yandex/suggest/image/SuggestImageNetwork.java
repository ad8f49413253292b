/*
 * Immutable value describing an image the server names for a suggest. Equality and hashing cover
 * all six fields. The url is non-null and compared directly, while the nullable colour and badge
 * go through Objects.equals. So two instances built from identical server data compare equal and
 * can serve as map or set keys. The nested Badge follows the same value rule for its text and
 * colour.
 */
package com.yandex.suggest.image;

import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Objects;

/**
 * An image the server names for a suggest: its address, background colour, badge, and the
 * codes of its aspect, size and scale type.
 */
public final class SuggestImageNetwork {

    @NonNull
    private final Uri url;
    @Nullable
    private final String backgroundColor;
    @Nullable
    private final Badge badge;
    /**
     * Aspect, size and scale type are kept as the raw integer codes received; this class does not
     * interpret them.
     */
    private final int aspect;
    private final int sizeCode;
    private final int scaleType;

    public SuggestImageNetwork(@NonNull final Uri url, @Nullable final String backgroundColor,
                               @Nullable final Badge badge, final int aspect, final int sizeCode,
                               final int scaleType) {
        this.url = url;
        this.backgroundColor = backgroundColor;
        this.badge = badge;
        this.aspect = aspect;
        this.sizeCode = sizeCode;
        this.scaleType = scaleType;
    }

    @NonNull
    public Uri getUrl() {
        return url;
    }

    @Nullable
    public String getBackgroundColor() {
        return backgroundColor;
    }

    @Nullable
    public Badge getBadge() {
        return badge;
    }

    public int getAspect() {
        return aspect;
    }

    public int getSizeCode() {
        return sizeCode;
    }

    public int getScaleType() {
        return scaleType;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof SuggestImageNetwork)) {
            return false;
        }
        final SuggestImageNetwork that = (SuggestImageNetwork) o;
        // The int comparisons run first, so most mismatches return before the Uri and string
        // comparisons are reached.
        return aspect == that.aspect && sizeCode == that.sizeCode && scaleType == that.scaleType
                && url.equals(that.url) && Objects.equals(backgroundColor, that.backgroundColor)
                && Objects.equals(badge, that.badge);
    }

    @Override
    public int hashCode() {
        // Hashes exactly the six fields that equals compares, so equal images always get equal
        // hashes.
        return Objects.hash(url, backgroundColor, badge, aspect, sizeCode, scaleType);
    }

    @NonNull
    @Override
    public String toString() {
        // The labels keep m-prefixed names and print the size code as mSize, so they do not match
        // the getter names.
        return "SuggestImageNetwork{mUrl=" + url + ", mBackgroundColor='" + backgroundColor
                + "', mBadge=" + badge + ", mAspect=" + aspect + ", mSize=" + sizeCode
                + ", mScaleType=" + scaleType + '}';
    }

    /** A small mark over the image: a text and its colour. */
    public static final class Badge {
        @Nullable
        private final String text;
        @Nullable
        private final String color;

        public Badge(@Nullable final String text, @Nullable final String color) {
            this.text = text;
            this.color = color;
        }

        @Nullable
        public String getText() {
            return text;
        }

        @Nullable
        public String getColor() {
            return color;
        }

        @Override
        public boolean equals(final Object o) {
            // instanceof is false for null, so a null argument returns false without a separate
            // check. Two badges whose text or colour are both null still match on that field.
            return o instanceof Badge && Objects.equals(text, ((Badge) o).text)
                    && Objects.equals(color, ((Badge) o).color);
        }

        @Override
        public int hashCode() {
            // Hashes the same two fields that equals compares.
            return Objects.hash(text, color);
        }

        @NonNull
        @Override
        public String toString() {
            return "Badge{mText='" + text + "', mColor='" + color + "'}";
        }
    }
}
