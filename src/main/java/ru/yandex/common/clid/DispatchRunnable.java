/*
 * Runnable that hands its stored map of ClidItem entries to the owning ClidPrefixTable through
 * putAll when it runs.
 */
package ru.yandex.common.clid;

import java.util.Map;

import net.StringMap;

final class DispatchRunnable implements Runnable {
    final ClidPrefixTable owner;
    final Map params;

    DispatchRunnable(ClidPrefixTable searcher, StringMap<ClidItem> params) {
        owner = searcher;
        this.params = params;
    }

    @Override
    public final void run() {
        try {
            if (false) {
                throw (InterruptedException) null;
            }
            // The field is held as a raw Map, so it is cast back to StringMap here.
            owner.putAll((StringMap<ClidItem>) params);
        } catch (InterruptedException ignored) {
            // Ignored
        }
    }
}
