/*
 * An immutable, parcelable value naming who asks for suggests, built through its Builder or read
 * from a Parcel. The four string fields may each be null; accountId is not stored separately but
 * set from uid. Equality, hashing and parcelling all use the same four fields, so two identities
 * with the same four values are interchangeable.
 */
package com.yandex.suggest;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Objects;

/**
 * Who asks for suggests: the app's ids (uuid, device id) and, when signed in, the account's
 * token and uid. Each identity has its own history.
 */
public final class UserIdentity implements Parcelable {

    /**
     * The identity with all four fields null.
     */
    public static final UserIdentity EMPTY = new Builder().build();

    @Nullable
    public final String uuid;
    @Nullable
    public final String deviceId;
    @Nullable
    public final String oAuthToken;
    @Nullable
    public final String uid;
    /** The signed-in account's id (its uid), null when not signed in. */
    @Nullable
    public final String accountId;

    UserIdentity(@Nullable final String uuid, @Nullable final String deviceId,
                 @Nullable final String oAuthToken, @Nullable final String uid) {
        this.uuid = uuid;
        this.deviceId = deviceId;
        this.oAuthToken = oAuthToken;
        this.uid = uid;
        // Always equal to uid, which is why equals, hashCode and the parcel leave it out.
        this.accountId = uid;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof UserIdentity)) {
            return false;
        }
        final UserIdentity that = (UserIdentity) o;
        // Null-tolerant comparison of all four stored fields. For example, two identities with
        // only a null token and the same uuid are equal.
        return Objects.equals(uuid, that.uuid) && Objects.equals(deviceId, that.deviceId)
                && Objects.equals(oAuthToken, that.oAuthToken) && Objects.equals(uid, that.uid);
    }

    @Override
    public int hashCode() {
        return Objects.hash(uuid, deviceId, oAuthToken, uid);
    }

    @NonNull
    @Override
    public String toString() {
        // The token's value is left out and only its presence is shown.
        return "UserIdentity{uuid='" + uuid + "', deviceId='" + deviceId + "', uid='" + uid
                + "', oAuthToken=" + (oAuthToken != null ? "<hidden>" : null) + '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        // The write order here must match the read order in CREATOR: uuid, deviceId, oAuthToken,
        // uid.
        dest.writeString(uuid);
        dest.writeString(deviceId);
        dest.writeString(oAuthToken);
        dest.writeString(uid);
    }

    public static final Creator<UserIdentity> CREATOR = new Creator<UserIdentity>() {
        @Override
        public UserIdentity createFromParcel(final Parcel in) {
            // Java evaluates arguments left to right, so the four reads line up with the
            // constructor's parameters in the order they were written.
            return new UserIdentity(in.readString(), in.readString(), in.readString(), in.readString());
        }

        @Override
        public UserIdentity[] newArray(final int size) {
            return new UserIdentity[size];
        }
    };

    public static final class Builder {
        @Nullable
        private String uuid;
        @Nullable
        private String deviceId;
        @Nullable
        private String oAuthToken;
        @Nullable
        private String uid;

        @NonNull
        public static Builder from(@NonNull final UserIdentity identity) {
            final Builder builder = new Builder();
            builder.uuid = identity.uuid;
            builder.deviceId = identity.deviceId;
            builder.oAuthToken = identity.oAuthToken;
            builder.uid = identity.uid;
            return builder;
        }

        public Builder setUuid(@Nullable final String uuid) {
            this.uuid = uuid;
            return this;
        }

        public Builder setDeviceId(@Nullable final String deviceId) {
            this.deviceId = deviceId;
            return this;
        }

        /**
         * Token and uid are set together, so one cannot be changed without passing the other.
         */
        public Builder setOAuthToken(@Nullable final String oAuthToken, @Nullable final String uid) {
            this.oAuthToken = oAuthToken;
            this.uid = uid;
            return this;
        }

        @NonNull
        public UserIdentity build() {
            return new UserIdentity(uuid, deviceId, oAuthToken, uid);
        }
    }
}
