/*
 * An immutable pair of booleans, wifiAllowed and locationAllowed, that can be passed through a
 * Parcel. PopupSearchUi hands it to the facade when it asks for a suggest provider.
 */
package searchpopup;

import android.os.Parcel;
import android.os.Parcelable;

public final class PopupState implements Parcelable {
    // region Properties
    public static final Parcelable.Creator<PopupState> CREATOR = new Parcelable.Creator() {
        public final Object createFromParcel(Parcel in) {
            return new PopupState(in);
        }

        public final Object[] newArray(int size) {
            return new PopupState[size];
        }
    };
    private final boolean locationAllowed;
    private final boolean wifiAllowed;
    // endregion

    protected PopupState(Parcel in) {
        boolean locationValue = false;

        // The fields are read in the order writeToParcel writes them, Wi-Fi first and then
        // location. Changing one order without the other would swap the two flags.
        int wifiInt = in.readInt();
        boolean wifiValue = wifiInt != 0;
        this.wifiAllowed = wifiValue;

        int locationInt = in.readInt();
        if (locationInt != 0) locationValue = true;
        this.locationAllowed = locationValue;
    }

    public final int describeContents() {
        return 0;
    }

    public final boolean getLocationAllowed() {
        return this.locationAllowed;
    }

    public final boolean getWifiAllowed() {
        return this.wifiAllowed;
    }

    public final void writeToParcel(Parcel out, int flags) {
        // Booleans are written as 1 or 0, and the reader treats any non-zero int as true.
        out.writeInt(this.wifiAllowed ? 1 : 0);
        out.writeInt(this.locationAllowed ? 1 : 0);
    }

    public PopupState(boolean wifiAllowed, boolean locationAllowed) {
        this.wifiAllowed = wifiAllowed;
        this.locationAllowed = locationAllowed;
    }
}
