package com.yandex.suggest.history.storage;

/**
 * Whether a stored history exists yet, for the first migration of the local history.
 */
public interface MigrationMetaStorage {
    boolean rootDirExists();
}
