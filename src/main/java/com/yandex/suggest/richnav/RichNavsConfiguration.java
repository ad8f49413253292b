/*
 * Holds one nullable Boolean switch for rich site suggests and carries it through a Parcel.
 * DEFAULT keeps the switch off.
 */
package com.yandex.suggest.richnav;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

/**
 * Whether rich site suggests (with ratings, warnings) are asked for.
 */
public class RichNavsConfiguration implements Parcelable {

    /**
     * Shared instance with the switch off; its only field is final and there are no setters, so no
     * caller can change it.
     */
    public static final RichNavsConfiguration DEFAULT = new RichNavsConfiguration(false);

    private final Boolean enabled;

    public RichNavsConfiguration(final Boolean enabled) {
        this.enabled = enabled;
    }

    public final Boolean isEnabled() {
        return enabled;
    }

    @NonNull
    @Override
    public String toString() {
        return "RichNavsConfiguration{enabled=" + enabled + '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        // writeValue tags the value with its type, so a null switch is written too and is read
        // back as null.
        dest.writeValue(enabled);
    }

    public static final Creator<RichNavsConfiguration> CREATOR = new Creator<RichNavsConfiguration>() {
        @Override
        public RichNavsConfiguration createFromParcel(final Parcel in) {
            // Reads the tagged value that writeToParcel wrote and casts it back to Boolean, using
            // this class's loader as readValue requires.
            return new RichNavsConfiguration((Boolean) in.readValue(RichNavsConfiguration.class.getClassLoader()));
        }

        @Override
        public RichNavsConfiguration[] newArray(final int size) {
            return new RichNavsConfiguration[size];
        }
    };
}
