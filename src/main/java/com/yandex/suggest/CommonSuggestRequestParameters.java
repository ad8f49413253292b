/*
 * Turns a user identity and a session request id into query parameters. The Builder picks the
 * identity. If the given one has no id by UserIdentityChecker, it makes one from the app's own
 * uuid and device id. appendQueryParameters then adds each non-empty value under its fixed name.
 */
package com.yandex.suggest;

import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.yandex.suggest.helpers.UserIdentityChecker;

/**
 * Who asks and in which session: the user's ids and the session's request id, as query
 * parameters (uuid, deviceid, uid, reqid).
 */
public class CommonSuggestRequestParameters implements SuggestRequestParameters {

    @NonNull
    public final UserIdentity userIdentity;
    @Nullable
    public final String requestId;

    /**
     * Package-private, so outside the package instances come only from Builder.
     */
    CommonSuggestRequestParameters(@NonNull final UserIdentity userIdentity,
                                   @Nullable final String requestId) {
        this.userIdentity = userIdentity;
        this.requestId = requestId;
    }

    @Override
    public void appendQueryParameters(@NonNull final Uri.Builder uriBuilder) {
        // Parameters are appended in this fixed order. For example, uuid "u1", deviceid null, uid
        // "" and reqid "r9" give "?uuid=u1&reqid=r9".
        append(uriBuilder, "uuid", userIdentity.uuid);
        append(uriBuilder, "deviceid", userIdentity.deviceId);
        append(uriBuilder, "uid", userIdentity.uid);
        append(uriBuilder, "reqid", requestId);
    }

    private static void append(final Uri.Builder builder, final String name, @Nullable final String value) {
        // TextUtils.isEmpty is true for both null and "", so neither adds a parameter.
        if (!TextUtils.isEmpty(value)) {
            builder.appendQueryParameter(name, value);
        }
    }

    public static class Builder {
        @NonNull
        private final SuggestProviderInternal.Parameters parameters;
        @Nullable
        private final String requestId;
        @Nullable
        private UserIdentity userIdentity;

        public Builder(@NonNull final SuggestProviderInternal.Parameters parameters,
                       @Nullable final String requestId) {
            this.parameters = parameters;
            this.requestId = requestId;
        }

        public Builder setUserIdentity(@Nullable final UserIdentity userIdentity) {
            this.userIdentity = userIdentity;
            return this;
        }

        /** Without an identity that has an id, the app's own ids are used. */
        @NonNull
        public CommonSuggestRequestParameters build() {
            UserIdentity identity = userIdentity;
            // A missing identity, or one without an id, is replaced. The replacement sets only
            // uuid and deviceId from the app ids provider, so anything else on the given identity
            // is not used.
            if (!UserIdentityChecker.hasId(identity)) {
                identity = new UserIdentity.Builder()
                        .setUuid(parameters.appIdsProvider.getUuid())
                        .setDeviceId(parameters.appIdsProvider.getDeviceId())
                        .build();
            }
            return new CommonSuggestRequestParameters(identity, requestId);
        }
    }
}
