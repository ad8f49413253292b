/*
 * Carries a context id, an optional name and the previous query. The Parcelable code writes all
 * three as strings and reads them back in the same order. This lets a context pass between
 * components and survive recreation.
 */
package com.yandex.suggest;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Where a typing session belongs: a named context (for instance the page the search was started
 * from) and the query searched before it, reported with the session.
 */
public class SearchContext implements Parcelable {

    @NonNull
    private final String contextId;
    @Nullable
    private final String name;
    @Nullable
    private final String prevQuery;

    public SearchContext(@NonNull final String contextId, @Nullable final String name,
                         @Nullable final String prevQuery) {
        this.contextId = contextId;
        this.name = name;
        this.prevQuery = prevQuery;
    }

    @NonNull
    public String getContextId() {
        return contextId;
    }

    @Nullable
    public String getName() {
        return name;
    }

    @Nullable
    public String getPrevQuery() {
        return prevQuery;
    }

    @NonNull
    @Override
    public String toString() {
        // The labels here keep "m" prefixes that the field names do not have.
        return "SearchContext{mContextId='" + contextId + "', mName='" + name + "', mPrevQuery='"
                + prevQuery + "'}";
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so 0 is the plain content flag.
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        // The write order must match the read order in createFromParcel. Swapping two lines would
        // swap the fields on the way back.
        dest.writeString(contextId);
        dest.writeString(name);
        dest.writeString(prevQuery);
    }

    public static final Creator<SearchContext> CREATOR = new Creator<SearchContext>() {
        @Override
        public SearchContext createFromParcel(final Parcel in) {
            // Arguments are evaluated left to right, so the three reads follow the write order
            // above.
            return new SearchContext(in.readString(), in.readString(), in.readString());
        }

        @Override
        public SearchContext[] newArray(final int size) {
            return new SearchContext[size];
        }
    };
}
