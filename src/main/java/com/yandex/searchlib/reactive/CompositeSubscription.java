/*
 * Marks itself unsubscribed, then cancels each subscription in the list and empties the list. The
 * copy-on-write list lets other threads add while the loop walks a snapshot.
 */
package com.yandex.searchlib.reactive;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Several subscriptions cancelled together.
 */
public class CompositeSubscription extends SimpleSubscription {

    public final List<SimpleSubscription> subscriptionList = new CopyOnWriteArrayList<>();

    @Override
    public void unsubscribe() {
        super.unsubscribe();
        for (SimpleSubscription subscription : subscriptionList) {
            subscription.unsubscribe();
        }
        subscriptionList.clear();
    }
}
