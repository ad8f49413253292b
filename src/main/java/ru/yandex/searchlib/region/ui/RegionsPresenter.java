/*
 * Sits between RegionsActivity and RegionRepository: it keeps the current query, starts region
 * searches, passes results to the view and turns switch toggles and row clicks into activity
 * results. attach must come first. It loads regions for the stored query and sets up the switch,
 * query text and title. detach drops the view and cancels the pending load, and later results are
 * ignored because each view call checks for a view. The view is kept as a RegionsView but cast to
 * RegionsActivity at each use.
 */
package ru.yandex.searchlib.region.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.yandex.searchlib.reactive.CompositeSubscription;
import com.yandex.searchlib.reactive.Observable;
import com.yandex.searchlib.reactive.SimpleSubscription;

import java.util.List;

import region.model.Informer;
import view.RegionsView;
import region.RegionRepository;

final class RegionsPresenter {
    private final RegionRepository regionsSource;

    private RegionsView view;
    private CompositeSubscription subscription;
    private String query;

    RegionsPresenter(RegionRepository regionsSource, String query) {
        this.regionsSource = regionsSource;
        this.query = query;
    }

    final void attach(RegionsView view, boolean autoDetect, String autoRegionText) {
        this.view = view;
        // A null stored query becomes "" for the first search. force makes the load run even when
        // that text equals the stored query.
        String query = this.query != null ?
                this.query :
                "";
        loadRegions(query, true);

        RegionsActivity activity = (RegionsActivity) this.view;
        activity.setAutoDetect(autoDetect);
        RegionsActivity activity1 = (RegionsActivity) this.view;
        // Passes this.query, which loadRegions has just set (null for a blank query), not the
        // local text.
        activity1.setQueryText(this.query);
        boolean autoRegionExists = autoRegionText != null;
        RegionsActivity activity2 = (RegionsActivity) this.view;
        if (autoRegionExists) {
            activity2.showTitle(autoRegionText);
        } else {
            activity2.hideTitle();
        }
    }

    final void detach() {
        if (this.view != null) {
            this.view = null;
        }
        if (this.subscription != null) {
            this.subscription.unsubscribe();
        }
    }

    private void loadRegions(String query, boolean force) {
        // A non-forced call with the same text as the stored query starts no search: typing back
        // "Mos" while "Mos" is stored does nothing. A stored blank query is null, so blank input
        // never matches it and always starts a new search.
        if (!force && query.equals(this.query)) {
            return;
        }
        // Blank or whitespace-only input is stored as null, but the search below still receives
        // the text as typed.
        if (TextUtils.isEmpty(query) || TextUtils.getTrimmedLength(query) == 0) {
            this.query = null;
        } else {
            this.query = query;
        }
        // The previous load's subscription is cancelled before the next one starts.
        if (subscription != null) {
            subscription.unsubscribe();
        }
        CompositeSubscription compositeSubscription = new CompositeSubscription();
        subscription = compositeSubscription;
        Observable searchRegions = this.regionsSource
                .searchRegions(query);
        // The schedulers are assigned before subscribe is called.
        searchRegions.subscribeExecutor = Observable.SubscribeScheduler.INSTANCE;
        searchRegions.observeExecutor = Observable.ObserveScheduler.INSTANCE;
        SimpleSubscription regionsSubscription = searchRegions
                .subscribe(new RegionsSubscriber(this));
        compositeSubscription.subscriptionList.add(regionsSubscription);
    }

    final void onAutoDetectChanged(boolean autoDetect) {
        if (this.view != null) {
            RegionsActivity activity = (RegionsActivity) this.view;
            // -1 is the platform's OK result code. Each toggle replaces the result, so the last
            // toggle before leaving is what the caller gets; the activity stays open.
            activity.setResult(-1,
                    new Intent().putExtra("autodetect", autoDetect));
            ((RegionsActivity) this.view).setListMode(autoDetect);
            ((RegionsActivity) this.view).setKeyboardVisible(autoDetect);
        }
    }

    final void onRegionSelected(Informer informer) {
        if (view != null) {
            RegionsActivity activity = (RegionsActivity) view;
            Intent intent = new Intent();
            Bundle bundle;
            // A null region yields a "manual_region" extra holding a null Bundle.
            if (informer == null) {
                bundle = null;
            } else {
                bundle = new Bundle();
                bundle.putInt("region_id", informer.getId());
                bundle.putString("region_title", informer.getTitle());
                bundle.putString("region_subtitle", informer.getSubtitle());
            }
            // The result is set before finish so that it reaches the caller.
            activity.setResult(-1, intent.putExtra("manual_region", bundle));
            activity.finish();
        }
    }

    final void onQueryChanged(String query) {
        loadRegions(query, false);
    }

    final void onRegionsLoaded(List<? extends Informer> regions) {
        if (this.view != null) {
            RegionsActivity activity = (RegionsActivity) this.view;
            activity.showRegions(regions);
        }
    }

    final String getQuery() {
        return query;
    }
}
