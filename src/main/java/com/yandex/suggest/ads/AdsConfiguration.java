package com.yandex.suggest.ads;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

/**
 * Whether ads suggests are shown, as the counter configuration of their show counter (0 = off).
 */
public class AdsConfiguration implements Parcelable {

    public static final AdsConfiguration DEFAULT = new AdsConfiguration(0);

    private final Integer counterConfiguration;

    public AdsConfiguration(final Integer counterConfiguration) {
        this.counterConfiguration = counterConfiguration;
    }

    public final Integer getCounterConfiguration() {
        return counterConfiguration;
    }

    @NonNull
    @Override
    public String toString() {
        return "AdsConfiguration{counterConfiguration=" + counterConfiguration + '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeValue(counterConfiguration);
    }

    public static final Creator<AdsConfiguration> CREATOR = new Creator<AdsConfiguration>() {
        @Override
        public AdsConfiguration createFromParcel(final Parcel in) {
            return new AdsConfiguration((Integer) in.readValue(AdsConfiguration.class.getClassLoader()));
        }

        @Override
        public AdsConfiguration[] newArray(final int size) {
            return new AdsConfiguration[size];
        }
    };
}
