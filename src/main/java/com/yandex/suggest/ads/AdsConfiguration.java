/*
 * A parcelable value with two boxed settings for ads suggests, a counter configuration and an
 * auto-load flag, either of which may be null. The one-argument constructor leaves the flag null.
 * Parcelling writes both with writeValue and reads them back in the same order with readValue,
 * which keeps nulls as nulls.
 */
package com.yandex.suggest.ads;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

/**
 * Whether ads suggests are shown, as the counter configuration of their show counter (0 = off).
 */
public class AdsConfiguration implements Parcelable {

    /**
     * Counter configuration 0, which the class comment calls off, with the auto-load flag not
     * given.
     */
    public static final AdsConfiguration DEFAULT = new AdsConfiguration(0);

    private final Integer counterConfiguration;
    /** Null when not given (counts as enabled). */
    private final Boolean autoLoadEnabled;

    public AdsConfiguration(final Integer counterConfiguration) {
        // Leaves autoLoadEnabled null rather than choosing true or false.
        this(counterConfiguration, null);
    }

    public AdsConfiguration(final Integer counterConfiguration, final Boolean autoLoadEnabled) {
        this.counterConfiguration = counterConfiguration;
        this.autoLoadEnabled = autoLoadEnabled;
    }

    public final Boolean isAutoLoadEnabled() {
        return autoLoadEnabled;
    }

    public final Integer getCounterConfiguration() {
        return counterConfiguration;
    }

    @NonNull
    @Override
    public String toString() {
        return "AdsConfiguration{counterConfiguration=" + counterConfiguration + ", autoLoadEnabled=" + autoLoadEnabled + '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        // writeValue is used rather than writeInt or writeInt-based booleans so that a null
        // survives the round trip.
        dest.writeValue(counterConfiguration);
        dest.writeValue(autoLoadEnabled);
    }

    public static final Creator<AdsConfiguration> CREATOR = new Creator<AdsConfiguration>() {
        @Override
        public AdsConfiguration createFromParcel(final Parcel in) {
            // The reads must follow the write order: counter first, then the flag. The casts match
            // the boxed types written.
            return new AdsConfiguration((Integer) in.readValue(AdsConfiguration.class.getClassLoader()),
                    (Boolean) in.readValue(AdsConfiguration.class.getClassLoader()));
        }

        @Override
        public AdsConfiguration[] newArray(final int size) {
            return new AdsConfiguration[size];
        }
    };
}
