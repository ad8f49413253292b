package com.yandex.suggest.history.storage;

import android.util.Pair;

import java.util.List;

/**
 * Collects the lines of a history file as (time, query) pairs, in file order.
 */
final class ListConsumer implements FileHistoryStorage.Consumer {

    private final List<Pair<Long, String>> list;

    ListConsumer(final List<Pair<Long, String>> list) {
        this.list = list;
    }

    @Override
    public void accept(final Long ts, final String item) {
        list.add(new Pair<>(ts, item));
    }
}
