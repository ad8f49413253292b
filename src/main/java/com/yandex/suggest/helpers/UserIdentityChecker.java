package com.yandex.suggest.helpers;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.yandex.suggest.UserIdentity;

public final class UserIdentityChecker {

    private UserIdentityChecker() {
    }

    /** The user is known to the server: an app id or a signed-in uid. */
    public static boolean hasId(@Nullable final UserIdentity identity) {
        return identity != null && (!TextUtils.isEmpty(identity.uuid)
                || !TextUtils.isEmpty(identity.deviceId) || !TextUtils.isEmpty(identity.uid));
    }

    /** An identity whose history may be stored: one with an id. */
    public static boolean isValid(@Nullable final UserIdentity identity) {
        return hasId(identity);
    }
}
