/*
 * Wraps a string map so extra search parameters can travel in an Intent or Bundle, as
 * SearchUiLinkBuilder does under "additional_search_params". writeToParcel writes the size and
 * then a key and value string per entry, and the Parcel constructor reads them back in that order
 * into a HashMap.
 */
package app.deeplink;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import java.util.HashMap;
import java.util.Map;

public final class ParcelableParams implements Parcelable {
    @NonNull
    private final Map<String, String> params;

    public ParcelableParams(@NonNull final Map<String, String> params) {
        // Keeps the given map itself, which getParams returns, so later changes to that map show
        // through.
        this.params = params;
    }

    protected ParcelableParams(Parcel in) {
        // Must mirror writeToParcel exactly; a change to one needs the same change in the other.
        // Example: {a=1} is written as 1, "a", "1".
        int size = in.readInt();
        params = new HashMap<String, String>(size);
        for (int i = 0; i < size; ++i) {
            final String key = in.readString();
            final String value = in.readString();
            params.put(key, value);
        }
    }

    @NonNull
    public Map<String, String> getParams() {
        return params;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, hence 0.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(params.size());
        for (final Map.Entry<String, String> entry : params.entrySet()) {
            dest.writeString(entry.getKey());
            dest.writeString(entry.getValue());
        }
    }

    public static final Creator<ParcelableParams> CREATOR = new Creator<ParcelableParams>() {
        @Override
        public ParcelableParams createFromParcel(Parcel in) {
            return new ParcelableParams(in);
        }

        @Override
        public ParcelableParams[] newArray(int size) {
            return new ParcelableParams[size];
        }
    };
}
