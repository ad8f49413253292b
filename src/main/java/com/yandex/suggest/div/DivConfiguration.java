/*
 * Holds two boolean flags as an immutable value that can be passed through an Android Parcel.
 * Instances come from the nested Builder, which starts both flags at false, or from a Parcel. The
 * parcel format is one byte per flag, flagOne then flagTwo, and writeToParcel and the reading
 * constructor must keep that order.
 */
package com.yandex.suggest.div;

import android.os.Parcel;
import android.os.Parcelable;

public class DivConfiguration implements Parcelable {
    private final boolean flagOne;
    private final boolean flagTwo;

    public static final Boolean DEFAULT_FLAG_ONE = false;
    /**
     * Both defaults are false.
     */
    public static final Boolean DEFAULT_FLAG_TWO = DEFAULT_FLAG_ONE;

    /**
     * Shared instance with both flags at their defaults.
     */
    public static final DivConfiguration DEFAULT = new Builder().build();

    DivConfiguration(Parcel in) {
        // Reads one byte per flag, and any nonzero byte means true.
        this(in.readByte() != 0, in.readByte() != 0);
    }

    private DivConfiguration(boolean flagOne, boolean flagTwo) {
        this.flagOne = flagOne;
        this.flagTwo = flagTwo;
    }

    public final boolean getFlagOne() {
        return flagOne;
    }

    public final boolean getFlagTwo() {
        return flagTwo;
    }

    public static final Creator<DivConfiguration> CREATOR = new Creator<DivConfiguration>() {
        public final DivConfiguration createFromParcel(Parcel in) {
            return new DivConfiguration(in);
        }

        public final DivConfiguration[] newArray(int size) {
            return new DivConfiguration[size];
        }
    };

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o)
            return true;

        // Requires the exact same runtime class and equal flags.
        return o != null
                && getClass() == o.getClass()
                && flagOne == (((DivConfiguration) o).flagOne)
                && flagTwo == (((DivConfiguration) o).flagTwo);
    }

    @Override
    public final int hashCode() {
        // Gives each flag combination a distinct value of 0, 1, 10 or 11; for example, flagOne
        // true with flagTwo false gives 1.
        return (flagOne ? 1 : 0) + (flagTwo ? 1 : 0) * 10;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        // Writes flagOne then flagTwo, matching the read order of the parcel constructor.
        dest.writeByte((byte) (flagOne ? 1 : 0));
        dest.writeByte((byte) (flagTwo ? 1 : 0));
    }

    @SuppressWarnings("UnusedDeclaration")
    public static class Builder {
        private boolean flagOne = DEFAULT_FLAG_ONE;
        private boolean flagTwo = DEFAULT_FLAG_TWO;

        public final DivConfiguration build() {
            return new DivConfiguration(flagOne, flagTwo);
        }
    }
}
