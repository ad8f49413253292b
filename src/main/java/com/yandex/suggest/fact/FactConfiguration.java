/*
 * Holds a nullable Boolean flag for fact suggests and parcels it with writeValue and readValue, so
 * null survives the round trip. It also offers a Builder for making changed copies. DEFAULT turns
 * facts on, and newBuilder treats a missing flag the same way.
 */
package com.yandex.suggest.fact;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

/**
 * Whether fact suggests are shown.
 */
public class FactConfiguration implements Parcelable {

    public static final FactConfiguration DEFAULT = new FactConfiguration(true);

    private final Boolean enabled;

    public FactConfiguration(final Boolean enabled) {
        this.enabled = enabled;
    }

    public final Boolean isEnabled() {
        return enabled;
    }

    @NonNull
    @Override
    public String toString() {
        return "FactConfiguration{enabled=" + enabled + '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeValue(enabled);
    }

    public static final Creator<FactConfiguration> CREATOR = new Creator<FactConfiguration>() {
        @Override
        public FactConfiguration createFromParcel(final Parcel in) {
            return new FactConfiguration((Boolean) in.readValue(FactConfiguration.class.getClassLoader()));
        }

        @Override
        public FactConfiguration[] newArray(final int size) {
            return new FactConfiguration[size];
        }
    };

    /** A builder that starts from the given configuration. */
    @NonNull
    public static Builder newBuilder(@NonNull final FactConfiguration configuration) {
        // A null flag counts as enabled, matching DEFAULT and the Builder's starting value; for
        // example, a configuration made with null gives a builder whose build() returns
        // enabled=true. Testing null first also keeps the unboxing from throwing.
        return new Builder().setEnabled(configuration.enabled == null || configuration.enabled);
    }

    public static class Builder {
        /**
         * Starts true, so a Builder that is never set builds an enabled configuration.
         */
        private boolean enabled = true;

        public Builder setEnabled(final boolean enabled) {
            this.enabled = enabled;
            return this;
        }

        @NonNull
        public FactConfiguration build() {
            return new FactConfiguration(enabled);
        }
    }
}
