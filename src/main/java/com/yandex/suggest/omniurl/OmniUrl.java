/*
 * Holds one nullable page address and makes it Parcelable. writeToParcel writes just that string,
 * and CREATOR reads it back into a new OmniUrl. If fields are added, the read order must match the
 * write order.
 */
package com.yandex.suggest.omniurl;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * The address of the page the search was opened over, offered as the omnibox row.
 */
public class OmniUrl implements Parcelable {

    @Nullable
    private final String url;

    public OmniUrl(@Nullable final String url) {
        this.url = url;
    }

    @Nullable
    public final String getUrl() {
        return url;
    }

    @NonNull
    @Override
    public String toString() {
        return "OmniUrl{url='" + url + "'}";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeString(url);
    }

    public static final Creator<OmniUrl> CREATOR = new Creator<OmniUrl>() {
        @Override
        public OmniUrl createFromParcel(final Parcel in) {
            return new OmniUrl(in.readString());
        }

        @Override
        public OmniUrl[] newArray(final int size) {
            // Returns an array of nulls of the requested size, as the Parcelable creator contract
            // expects.
            return new OmniUrl[size];
        }
    };
}
