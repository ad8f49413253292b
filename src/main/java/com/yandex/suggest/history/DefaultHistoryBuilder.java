/*
 * Gathers one history bundle per user. getUserHistoryBuilder creates a bundle of the given maximum
 * size the first time an identity is asked for and returns the same builder after that. Each
 * builder adds timed queries to its bundle. getHistories returns the live map, so callers see
 * every bundle filled so far.
 */
package com.yandex.suggest.history;

import androidx.annotation.NonNull;

import com.yandex.suggest.UserIdentity;
import com.yandex.suggest.helpers.TimeHelper;
import com.yandex.suggest.helpers.UserIdentityComparator;
import com.yandex.suggest.history.model.UserHistoryBundle;

import java.util.Map;
import java.util.TreeMap;

/**
 * Collects histories of users from another store (the app's local history), one builder a user.
 */
public class DefaultHistoryBuilder {

    private final int maxSize;
    /**
     * Keyed with UserIdentityComparator, so two identity objects with equal uid, uuid and device
     * id share one builder even when they are different instances.
     */
    private final Map<UserIdentity, UserHistoryBuilderImpl> histories =
            new TreeMap<>(UserIdentityComparator.INSTANCE);

    public DefaultHistoryBuilder(final int maxSize) {
        this.maxSize = maxSize;
    }

    @NonNull
    public UserHistoryBuilderImpl getUserHistoryBuilder(@NonNull final UserIdentity identity) {
        UserHistoryBuilderImpl builder = histories.get(identity);
        if (builder == null) {
            builder = new UserHistoryBuilderImpl(new UserHistoryBundle(maxSize));
            histories.put(identity, builder);
        }
        return builder;
    }

    @NonNull
    public Map<UserIdentity, UserHistoryBuilderImpl> getHistories() {
        return histories;
    }

    /** The history of one user being filled. */
    public static class UserHistoryBuilderImpl {
        @NonNull
        private final UserHistoryBundle bundle;

        UserHistoryBuilderImpl(@NonNull final UserHistoryBundle bundle) {
            this.bundle = bundle;
        }

        /** A query made now. */
        public UserHistoryBuilderImpl addQuery(@NonNull final String query) {
            // TimeHelper.now gives whole unix seconds, so two queries added within the same second
            // carry the same time.
            bundle.addQuery(TimeHelper.now(), query);
            return this;
        }

        /** A query made at a time, in unix seconds. */
        public UserHistoryBuilderImpl addQuery(final long unixtime, @NonNull final String query) {
            bundle.addQuery(unixtime, query);
            return this;
        }

        @NonNull
        public UserHistoryBundle build() {
            // Returns the bundle itself, so later addQuery calls on this builder still change what
            // the caller holds.
            return bundle;
        }
    }
}
