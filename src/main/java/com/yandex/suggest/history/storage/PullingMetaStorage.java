package com.yandex.suggest.history.storage;

import androidx.annotation.NonNull;

import com.yandex.suggest.UserIdentity;
import com.yandex.suggest.history.StorageException;

import java.util.Set;

/**
 * The users whose histories are kept, to pull one user's history into another's.
 */
public interface PullingMetaStorage {
    @NonNull
    Set<UserIdentity> getUserIdentities() throws StorageException;

    boolean isUserKnown(@NonNull UserIdentity identity);
}
