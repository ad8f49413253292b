/*
 * One shared comparator orders identities field by field, so a TreeMap keyed with it treats
 * identities with the same three ids as a single key.
 */
package com.yandex.suggest.helpers;

import androidx.annotation.Nullable;

import com.yandex.suggest.UserIdentity;

import java.util.Comparator;

/**
 * Orders identities by signed-in uid, then uuid, then device id (null first); equal identities
 * share one history.
 */
public final class UserIdentityComparator implements Comparator<UserIdentity> {

    public static final UserIdentityComparator INSTANCE = new UserIdentityComparator();

    private UserIdentityComparator() {
    }

    public static int compareIdentities(@Nullable final UserIdentity a, @Nullable final UserIdentity b) {
        return INSTANCE.compare(a, b);
    }

    @Override
    public int compare(@Nullable final UserIdentity a, @Nullable final UserIdentity b) {
        // The same reference, including two nulls, is equal; otherwise a null identity sorts
        // before any non-null one.
        if (a == b) {
            return 0;
        }
        if (a == null || b == null) {
            return a == null ? -1 : 1;
        }
        int result = compareStrings(a.uid, b.uid);
        if (result == 0) {
            result = compareStrings(a.uuid, b.uuid);
        }
        if (result == 0) {
            result = compareStrings(a.deviceId, b.deviceId);
        }
        return result;
    }

    private static int compareStrings(@Nullable final String a, @Nullable final String b) {
        if (a == null || b == null) {
            // Null strings sort first and two nulls are equal; for example, a null uid against uid
            // "a" gives -1, and the later fields are then not compared.
            return a == null ? (b == null ? 0 : -1) : 1;
        }
        return a.compareTo(b);
    }
}
