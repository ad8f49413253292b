/*
 * Delivers a region search outcome to the presenter. A result is cast to a List without checks,
 * and an error becomes an empty list, so the view shows no regions instead of failing.
 */
package ru.yandex.searchlib.region.ui;

import com.yandex.searchlib.reactive.Subscriber;

import java.util.Collections;
import java.util.List;

import region.model.Informer;

final class RegionsSubscriber implements Subscriber {
    final RegionsPresenter presenter;

    RegionsSubscriber(RegionsPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void onResult(Object result) {
        // A raw cast; a result that is not a List throws ClassCastException here.
        List list = (List) result;
        presenter.onRegionsLoaded(list);
    }

    @Override
    public final void onError(Exception error) {
        presenter.onRegionsLoaded(Collections.<Informer>emptyList());
    }
}
