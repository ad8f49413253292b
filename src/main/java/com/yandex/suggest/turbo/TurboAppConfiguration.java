/*
 * Holds a fixed set of three flags and a base URL, and can be sent through an Android Parcel.
 * Instances come either from the Builder or from CREATOR, which reads a Parcel. writeToParcel
 * writes the enabled, darkTheme and nightMode flags as bytes, followed by the URL string. The
 * Parcel constructor reads them back in that same order. DEFAULT is built once by the Builder, and
 * equals and hashCode compare all four fields.
 */
package com.yandex.suggest.turbo;

import android.os.Parcel;
import android.os.Parcelable;

public class TurboAppConfiguration implements Parcelable {

    public static final TurboAppConfiguration DEFAULT = new Builder().build();

    TurboAppConfiguration(Parcel parcel) {
        // The fields are read in the exact order that writeToParcel writes them: three flag bytes,
        // where any nonzero byte means true, then the URL string. Changing the order on one side
        // only would shift every later field.
        this.enabled = parcel.readByte() != (byte) 0;
        this.darkTheme = parcel.readByte() != (byte) 0;
        this.nightMode = parcel.readByte() != (byte) 0;
        this.baseUrl = parcel.readString();
    }

    @Override
    public final void writeToParcel(Parcel parcel, int i) {
        parcel.writeByte((byte) (this.enabled ? 1 : 0));
        parcel.writeByte((byte) (this.darkTheme ? 1 : 0));
        parcel.writeByte((byte) (this.nightMode ? 1 : 0));
        parcel.writeString(this.baseUrl);
    }

    /**
     * Only the Builder calls this constructor, so every configuration built this way has all three
     * flags false and differs only by its URL.
     */
    TurboAppConfiguration(String baseUrl) {
        this.enabled = false;
        this.darkTheme = false;
        this.nightMode = false;
        this.baseUrl = baseUrl;
    }

    public final String getBaseUrl() {
        return baseUrl;
    }

    public final boolean isDarkTheme() {
        return darkTheme;
    }

    public final boolean isNightMode() {
        return nightMode;
    }

    public final boolean isEnabled() {
        return enabled;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        TurboAppConfiguration turboAppConfiguration = (TurboAppConfiguration) obj;
        if (this.enabled != turboAppConfiguration.enabled) {
            return false;
        }
        if (this.darkTheme != turboAppConfiguration.darkTheme) {
            return false;
        }
        if (this.nightMode != turboAppConfiguration.nightMode) {
            return false;
        }
        return this.baseUrl.equals(turboAppConfiguration.baseUrl);
    }

    @Override
    public final int hashCode() {
        int i = 1;
        // The fields are combined with a multiplier of 31. For enabled true, darkTheme false and
        // nightMode true, i2 is 31 and the next step gives 31*31+1 = 962. The result is 962*31 =
        // 29822 plus the URL's hash.
        int i2 = ((this.enabled ? 1 : 0) * 31) + (this.darkTheme ? 1 : 0);
        if (!this.nightMode) {
            i = 0;
        }
        return (((i2 * 31) + i) * 31) + this.baseUrl.hashCode();
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    private final String baseUrl;
    private final boolean darkTheme;
    private final boolean enabled;
    private final boolean nightMode;

    public static class Builder {
        private String url = "";

        public final TurboAppConfiguration build() {
            return new TurboAppConfiguration(this.url);
        }
    }

    /**
     * Rebuilds an instance through the Parcel constructor, and gives out a correctly typed array
     * when the platform asks for one.
     */
    public static final Creator<TurboAppConfiguration> CREATOR = new Creator() {
        @Override
        public final Object createFromParcel(Parcel parcel) {
            return new TurboAppConfiguration(parcel);
        }

        @Override
        public final Object[] newArray(int i) {
            return new TurboAppConfiguration[i];
        }
    };
}
