/*
 * Carries keyed Bundles in the states field alongside the state saved by its superclass, so that
 * they survive a round trip through a Parcel. writeToParcel appends a count, a string array of
 * keys and a typed array of Bundles after the superclass data. The parcel constructor reads them
 * back in exactly that order. The CREATOR sends both creation paths to that constructor.
 */
package app.savedstate;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import n.i_2;
import x.a_2;

@SuppressWarnings("NullableProblems")
public final class ExtendableSavedState
    extends a_2 {
    /**
     * ClassLoaderCreator lets the restoring side supply a class loader; the plain createFromParcel
     * passes null instead.
     */
    public static final Parcelable.Creator<ExtendableSavedState> CREATOR = new Parcelable.ClassLoaderCreator<ExtendableSavedState>() {
        @Override
        public final ExtendableSavedState createFromParcel(Parcel parcel) {
            return new ExtendableSavedState(parcel, null);
        }

        @Override
        public final ExtendableSavedState createFromParcel(Parcel parcel, ClassLoader classLoader) {
            return new ExtendableSavedState(parcel, classLoader);
        }

        @Override
        public final ExtendableSavedState[] newArray(int size) {
            return new ExtendableSavedState[size];
        }
    };

    public final i_2<String, Bundle>
        states;

    ExtendableSavedState(Parcel parcel, ClassLoader classLoader) {
        super(parcel, classLoader);
        // Reads mirror writeToParcel: count, then keys, then Bundles. For example, two entries
        // give superclass data, 2, two strings and two Bundles. The arrays are sized to count
        // first because Parcel's readStringArray and readTypedArray fail when the stored length
        // differs from the array length.
        int count = parcel.readInt();
        String[] keys = new String[count];
        parcel.readStringArray(keys);
        Bundle[] values = new Bundle[count];
        parcel.readTypedArray(values, Bundle.CREATOR);
        states = new i_2<>(count);
        // Adding in index order pairs each key with the Bundle at the same position.
        for (int i = 0; i < count; i++) {
            states.put(keys[i], values[i]);
        }
    }

    public ExtendableSavedState(Parcelable parcelable) {
        super(parcelable);
        states = new i_2<>();
    }

    // ========================================
    //  Methods
    // ========================================

    @Override
    public final String toString() {
        String idString = Integer.toHexString(System.identityHashCode(this));
        return "ExtendableSavedState{" + idString + " states=" + states + "}";
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        // The superclass writes first because the parcel constructor calls super before it reads
        // the count.
        super.writeToParcel(parcel, flags);

        int count = states.size();
        parcel.writeInt(count);
        String[] keys = new String[count];
        Bundle[] values = new Bundle[count];

        // Keys come from h and Bundles from j at the same index, which keeps the two arrays
        // aligned.
        for (int i = 0; i < count; i++) {
            keys[i] = states.h(i);
            values[i] = states.j(i);
        }

        parcel.writeStringArray(keys);
        // Flags 0 is used for the Bundles whatever flags this method received.
        parcel.writeTypedArray(values, 0);
    }
}
