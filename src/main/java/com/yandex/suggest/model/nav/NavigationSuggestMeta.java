/*
 * Holds the display data of a navigation suggestion: age, rating, suggestion text, a warning, and
 * a show-counter URL, on top of the base meta fields. Callers fill a mutable Builder with setters
 * and call build(), which passes the collected values to the protected constructor. The
 * constructor wraps the raw warning text and length into one Warning object. Every field of the
 * result is final, so the meta does not change once built. equals, hashCode and describeFields all
 * fold the base class results in first, then compare, hash or print this class's fields in the
 * same order.
 */
package com.yandex.suggest.model.nav;

import android.net.Uri;

import com.yandex.suggest.image.SuggestImageNetwork;
import com.yandex.suggest.model.base.BaseSuggestMeta;

import java.util.Set;

public class NavigationSuggestMeta extends BaseSuggestMeta {
    private final String age;
    private final Rating rating;
    private final String suggestion;
    private final Warning warning;
    /**
     * Fixed at null by its initializer, so it adds nothing to equals or hashCode. It still shows
     * up in describeFields output.
     */
    private final Uri safeClickUrl = null;
    private final Uri showCounterUrl;

    @Override
    public String toString() {
        return "NavigationSuggestMeta {" + describeFields() + '}';
    }

    /**
     * warn and warnLength are not stored separately. They become one Warning, so getWarn and
     * getWarnLength both read through that object.
     */
    protected NavigationSuggestMeta(String type, SuggestImageNetwork image, String age, String warn, int warnLength, Uri showCounterUrl, Set marks, Rating rating, String suggestion) {
        super(type, image, marks);

        this.age = age;
        this.rating = rating;
        this.warning = new Warning(warnLength, warn);
        this.showCounterUrl = showCounterUrl;
        this.suggestion = suggestion;
    }

    @Override
    protected String describeFields() {
        // The image part always prints the literal text null, whatever image was passed to the
        // constructor.
        return super.describeFields() +
                ", mImage=" + null +
                ", mSafeClickUrl=" + safeClickUrl +
                ", mAge='" + age + '\'' +
                ", mWarn='" + warning + '\'' +
                ", mRating='" + rating + '\'' +
                ", mSuggestion='" + suggestion + '\'' +
                ", mShowCounterUrl=" + showCounterUrl;
    }

    public final String getAge() {
        return age;
    }

    public final Rating getRating() {
        return rating;
    }

    public final Uri getShowCounterUrl() {
        return showCounterUrl;
    }

    public final String getSuggestion() {
        return suggestion;
    }

    @Deprecated
    public final String getWarn() {
        return warning.getText();
    }

    @Deprecated
    public final int getWarnLength() {
        // Reads the private length of the nested Warning directly, which Java allows from the
        // enclosing class.
        return warning.length;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Requires the exact same runtime class, so a TurboAppSuggestMeta never equals a plain
        // NavigationSuggestMeta with the same fields.
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;

        NavigationSuggestMeta that = (NavigationSuggestMeta) o;

        if (rating != null ? !rating.equals(that.rating) : that.rating != null) return false;
        if (safeClickUrl != null ? !safeClickUrl.equals(that.safeClickUrl) : that.safeClickUrl != null)
            return false;
        if (age != null ? !age.equals(that.age) : that.age != null) return false;
        // No null check is needed here, because the constructor always creates a Warning.
        if (!warning.equals(that.warning)) return false;
        if (suggestion != null ? !suggestion.equals(that.suggestion) : that.suggestion != null)
            return false;
        return showCounterUrl != null ? showCounterUrl.equals(that.showCounterUrl) : that.showCounterUrl == null;
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result; // mImage is always null
        result = 31 * result + (rating != null ? rating.hashCode() : 0);
        result = 31 * result + (safeClickUrl != null ? safeClickUrl.hashCode() : 0);
        result = 31 * result + (age != null ? age.hashCode() : 0);
        result = 31 * result + warning.hashCode();
        result = 31 * result + (suggestion != null ? suggestion.hashCode() : 0);
        result = 31 * result + (showCounterUrl != null ? showCounterUrl.hashCode() : 0);
        return result;
    }

    /**
     * realRating is always 0f, set in the only constructor. Two ratings therefore differ only by
     * their shown text.
     */
    public static class Rating {
        private final String shownRating;
        private final float realRating;

        public Rating(String shownRating) {
            this.shownRating = shownRating;
            realRating = 0f;
        }

        public final String getShownRating() {
            return shownRating;
        }

        @Override
        public final boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            Rating rating = (Rating) o;

            // Float.compare is used instead of == so that NaN and signed zeros compare
            // consistently with floatToIntBits in hashCode.
            if (Float.compare(rating.realRating, realRating) != 0) return false;
            return shownRating.equals(rating.shownRating);
        }

        @Override
        public final int hashCode() {
            int result = shownRating.hashCode();
            // When realRating is zero the term is 0. For example, a shownRating of "4.5" gives the
            // hash of "4.5" times 31.
            result = 31 * result + (realRating != +0.0f ? Float.floatToIntBits(realRating) : 0);
            return result;
        }

        @Override
        public final String toString() {
            return "Rating{" +
                    "mShownRating='" + shownRating + '\'' +
                    ", mRealRating=" + realRating +
                    '}';
        }
    }

    public static class Warning {
        private final String text;
        private final int length;

        /**
         * The length is boxed so that a null can arrive here. A null length is stored as 0, and
         * the text may stay null.
         */
        public Warning(Integer length, String text) {
            this.text = text;
            this.length = length != null? length:0;
        }

        public final String getText() {
            return text;
        }

        @Override
        public final boolean equals(Object o) {
            if (this == o) return true;
            // This uses instanceof rather than getClass, so subclasses of Warning are accepted.
            // Since equals is final, they cannot change this comparison.
            if (!(o instanceof Warning)) return false;

            Warning warning = (Warning) o;

            if (length != warning.length) return false;
            return text != null ? text.equals(warning.text) : warning.text == null;
        }

        @Override
        public final int hashCode() {
            int result = text != null ? text.hashCode() : 0;
            result = 31 * result + length;
            return result;
        }

        @Override
        public final String toString() {
            return "Warning{" +
                    "mWarn='" + text + '\'' +
                    ", mWarnLen=" + length +
                    '}';
        }
    }

    /**
     * Setters return void, so each value is set in its own statement before build(). Unset fields
     * stay null, or 0 for warnLength.
     */
    public static class Builder extends BaseSuggestMeta.Builder<NavigationSuggestMeta> {
        protected String age;
        protected String warn = null;
        protected int warnLength = 0;
        protected Rating rating;
        protected Uri showCounterUrl = null;
        private String suggestion;

        @Override
        public NavigationSuggestMeta build() {
            return new NavigationSuggestMeta(type, networkImage, age, warn, warnLength, showCounterUrl, marks, rating, suggestion);
        }

        public void setAge(String age) {
            this.age = age;
        }

        public void setRating(Rating rating) {
            this.rating = rating;
        }

        public void setShowCounterUrl(Uri showCounterUrl) {
            this.showCounterUrl = showCounterUrl;
        }

        public final void setSuggestion(String suggestion) {
            this.suggestion = suggestion;
        }

        public void setWarn(String warn) {
            this.warn = warn;
        }

        public void setWarnLength(int warnLength) {
            this.warnLength = warnLength;
        }
    }
}
