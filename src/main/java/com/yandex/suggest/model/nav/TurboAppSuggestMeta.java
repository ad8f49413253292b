/*
 * Builds a navigation suggestion meta for a turbo app, adding a required numeric app id to the
 * navigation fields. Its Builder extends the navigation builder. build() checks that an app id was
 * set and then unboxes it into the constructor. The constructor always passes a null suggestion
 * and leaves lastUsageUnixTime null. For this type, setSuggestion on the builder therefore has no
 * effect on the result. equals, hashCode and describeFields extend the parent's versions with the
 * two extra fields.
 */
package com.yandex.suggest.model.nav;

import android.net.Uri;

import com.yandex.suggest.image.SuggestImageNetwork;
import com.yandex.suggest.utils.Assert;

import java.util.HashSet;
import java.util.Set;

public class TurboAppSuggestMeta extends NavigationSuggestMeta {
    private final long appId;
    private final Long lastUsageUnixTime;

    TurboAppSuggestMeta(String type, SuggestImageNetwork image, String age, String warn, int warnLength, Uri showCounterUrl, Set marks, NavigationSuggestMeta.Rating rating, long appId) {
        // The suggestion argument is hard-coded to null here, so getSuggestion() on a turbo app
        // meta always returns null.
        super(type, image, age, warn, warnLength, showCounterUrl, marks, rating, null);
        this.lastUsageUnixTime = null;
        this.appId = appId;
    }

    @Override
    public final String toString() {
        return "TurboAppSuggestMeta {" + describeFields() + '}';
    }

    @Override
    protected final String describeFields() {
        return super.describeFields() +
                ", mLastUsageUnixTime=" + lastUsageUnixTime +
                ", mAppId=" + appId;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) return true;
        // Matching on the exact class keeps the comparison symmetric with the parent's equals,
        // which also checks getClass.
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;

        TurboAppSuggestMeta that = (TurboAppSuggestMeta) o;

        if (appId != that.appId) return false;
        return lastUsageUnixTime != null ? lastUsageUnixTime.equals(that.lastUsageUnixTime) : that.lastUsageUnixTime == null;
    }

    @Override
    public final int hashCode() {
        int result = super.hashCode();
        result = 31 * result + (lastUsageUnixTime != null ? lastUsageUnixTime.hashCode() : 0);
        // Folds the 64-bit id into 32 bits by XORing its high half into the low half. For example,
        // 0x100000002 becomes 0x100000003, and the cast to int keeps 3.
        result = 31 * result + (int) (appId ^ (appId >>> 32));
        return result;
    }

    public final Long getLastUsageUnixTime() {
        return lastUsageUnixTime;
    }

    public static class Builder extends NavigationSuggestMeta.Builder {
        private Long appId;

        @Override
        public final TurboAppSuggestMeta build() {
            // Runs before longValue(), because unboxing a null appId would throw
            // NullPointerException.
            Assert.check(appId != null, "Turbo app suggest must have app_id param!", new AssertionError());
            return new TurboAppSuggestMeta(type, networkImage, age, warn, warnLength, showCounterUrl, marks, rating, appId.longValue());
        }

        /**
         * These overrides only delegate or assign the inherited fields; their purpose is to make
         * each setter final in this builder.
         */
        @Override
        public final void setMarks(HashSet marks) {
            super.setMarks(marks);
        }

        @Override
        public final void setNetworkImage(SuggestImageNetwork image) {
            super.setNetworkImage(image);
        }

        @Override
        public final void setType(String type) {
            super.setType(type);
        }

        @Override
        public final void setAge(String age) {
            this.age = age;
        }

        @Override
        public final void setRating(Rating rating) {
            this.rating = rating;
        }

        @Override
        public final void setShowCounterUrl(Uri showCounterUrl) {
            this.showCounterUrl = showCounterUrl;
        }

        @Override
        public final void setWarn(String warn) {
            this.warn = warn;
        }

        @Override
        public final void setWarnLength(int warnLength) {
            this.warnLength = warnLength;
        }

        public final void setAppId(Long appId) {
            this.appId = appId;
        }
    }
}
