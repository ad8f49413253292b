/*
 * Holds one nullable Boolean flag and carries it between Android components as a Parcelable.
 * writeToParcel writes the flag with writeValue and CREATOR reads it back with readValue, so a
 * null flag comes back as null. DEFAULT leaves the flag off.
 */
package com.yandex.suggest.enrichmentcontext;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

/**
 * Whether the server's search text (enrichment context) is asked for.
 */
public class EnrichmentContextConfiguration implements Parcelable {

    public static final EnrichmentContextConfiguration DEFAULT = new EnrichmentContextConfiguration(false);

    /**
     * A boxed Boolean, so it may be null; isEnabled passes that null on unchanged, and callers
     * must not unbox it without a check.
     */
    private final Boolean enabled;

    public EnrichmentContextConfiguration(final Boolean enabled) {
        this.enabled = enabled;
    }

    public final Boolean isEnabled() {
        return enabled;
    }

    @NonNull
    @Override
    public String toString() {
        return "EnrichmentContextConfiguration{enabled=" + enabled + '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        // writeValue records the value's type along with it, which lets readValue in CREATOR
        // restore either a Boolean or null without a separate presence marker.
        dest.writeValue(enabled);
    }

    public static final Creator<EnrichmentContextConfiguration> CREATOR = new Creator<EnrichmentContextConfiguration>() {
        @Override
        public EnrichmentContextConfiguration createFromParcel(final Parcel in) {
            return new EnrichmentContextConfiguration((Boolean) in.readValue(EnrichmentContextConfiguration.class.getClassLoader()));
        }

        @Override
        public EnrichmentContextConfiguration[] newArray(final int size) {
            return new EnrichmentContextConfiguration[size];
        }
    };
}
