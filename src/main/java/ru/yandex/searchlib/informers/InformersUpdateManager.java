/*
 * Decides when informer data is fetched again and keeps an in-memory copy of the latest stored
 * values. The ListenerRegistry hooks act on this: reset compares enabled keys with stored values
 * and either schedules a later check through UpdateSchedulerFactory or asks for an update.
 * requestUpdateSequenced queues update requests and drains them. It drops keys that are still
 * fresh, applies delayed or randomised start rules, then calls performUpdate. performUpdate loads
 * items, broadcasts the outcome, refreshes lastValues and schedules the next run. All informer
 * access goes through InformersSource, and lastValues is shared under lock.
 */
package ru.yandex.searchlib.informers;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.TimeUnit;

import app.util2.AppUtils;
import app.util2.RangeUtils;
import app.util2.WidgetState;
import lannovo.settings.PreferencesMigrator;
import lannovo.settings.BarPreferences;
import lannovo.trends.CacheMarker;
import lannovo.trends.CacheStrategy;
import lannovo.trends.CompositeFlags;
import lannovo.trends.ExpiryAccumulator;
import lannovo.trends.Expirable;
import lannovo.trends.RegistryHolder;
import lannovo.trends.WidgetStorage;
import widget.events.EventParams;
import widget.events.EventReporter;

final class InformersUpdateManager extends ListenerRegistry {
    /**
     * Next-update delay used when no stored value reports an expiry.
     */
    private static final long REFRESH_INTERVAL_MS = TimeUnit.MINUTES.toMillis(15);
    /**
     * Lower and upper bounds for the computed next-update delay. MIN_INTERVAL_MS also throttles
     * reset when an update ran recently.
     */
    static final long MIN_INTERVAL_MS = TimeUnit.MINUTES.toMillis(10);
    static final long MAX_INTERVAL_MS = TimeUnit.DAYS.toMillis(1);
    /**
     * Bounds for randomly postponing overdue updates. A draw below MIN_RANDOM_DELAY_MS runs the
     * update at once.
     */
    static final long MAX_RANDOM_DELAY_MS = TimeUnit.SECONDS.toMillis(30);
    static final long MIN_RANDOM_DELAY_MS = TimeUnit.SECONDS.toMillis(1);
    /**
     * A pending delayed update runs once less than this much of its delay remains.
     */
    static final long DELAY_THRESHOLD_MS = TimeUnit.SECONDS.toMillis(1);

    private final PreferencesMigrator informersStorage;
    private final appstate.ViewState clock;
    private final RegistryHolder regionProvider;
    private final InformersSource informersSource;
    private final EventReporter statistics;
    private final Object lock = new Object();
    /**
     * The last loaded value for each requested key, or null when none was found. It is read and
     * written only while holding lock.
     */
    private final HashMap<String, CacheMarker> lastValues;
    /**
     * Force flags of queued update requests. The head stays in the queue while it is being
     * processed.
     */
    private final ConcurrentLinkedQueue<Boolean> pendingRequests = new ConcurrentLinkedQueue<>();
    private final CacheStrategy updateConfig;

    InformersUpdateManager(PreferencesMigrator informersStorage, RegistryHolder regionProvider,
                                  InformersSource informersSource,
                                  appstate.ViewState clock, EventReporter bugReporterAdapter, CacheStrategy updateConfig) {
        this.informersStorage = informersStorage;
        this.regionProvider = regionProvider;
        this.informersSource = informersSource;
        this.clock = clock;
        this.statistics = bugReporterAdapter;
        this.updateConfig = updateConfig;
        this.lastValues = new HashMap<>();
    }

    @Override
    public void scheduleUpdate(Context context, long nextUpdateDelay) {
        Collection<WidgetStorage> infs = this.informersSource.getInformers();
        for (WidgetStorage inf : infs) {
            // Only informers whose primary keys include "LastNews" are changed. Each gets
            // nextUpdateDelay minus the sum of its LastNews item count and its previous
            // last-update value, e.g. 900000 - (3 + 100000) = 799997.
            if (!inf.getSettings().getPrimaryKeys().contains("LastNews")) continue;
            long lastUpdate = inf.getLastUpdate();
            inf.setLastUpdate(nextUpdateDelay - ((long)inf.countItems(context, Collections.singleton("LastNews")) + lastUpdate));
        }
    }

    @Override
    public void init(Application application) {
        UpdateSchedulerFactory.getScheduler(application).init(application);
    }


    @Override
    public void reset(Context context) {
        // filterSupportedKeys returns either null or a non-empty set. The empty check therefore
        // covers both the case of no informer keys and the case of no enabled keys.
        HashSet<String> keys = this.filterSupportedKeys(this.regionProvider.getRegistry());
        if (RangeUtils.isEmptyCollection(keys)) {
            // With nothing enabled, the only action is a check scheduled one day later.
            long nextUpdateDelay = MAX_INTERVAL_MS;
            this.updateConfig.getClass();
            UpdateSchedulerFactory.getScheduler(context).schedule(context, nextUpdateDelay);
            return;
        }
        BarPreferences prefs = this.getPrefs();
        HashMap<String, CacheMarker> lastResults;
        // Invalid data is dropped only in STATE_CONNECTED. The flags are reset, the informers are
        // cleared, and a null lastResults makes every key count as missing.
        if (prefs.isDataInvalid() && WidgetState.getState(context) == WidgetState.STATE_CONNECTED) {
            prefs.setDataInvalid(false);
            prefs.resetLastUpdate();
            for (WidgetStorage inf : this.informersSource.getInformers()) {
                inf.clear();
            }
            lastResults = null;
        } else {
            lastResults = this.loadValues(context, keys);
        }
        HashSet<String> keysToLoad;
        if (keys.isEmpty()) {
            keysToLoad = null;
        } else if (RangeUtils.isEmptyMap(lastResults)) {
            keysToLoad = new HashSet<>(keys);
        } else {
            // Only keys without a stored value are kept; e.g. keys {a, b} with a stored leads to
            // loading {b}.
            keysToLoad = new HashSet<>(keys.size());
            for (String k : keys) {
                if (lastResults.get(k) != null) continue;
                keysToLoad.add(k);
            }
        }
        // Every key has a value, so this only schedules the next check. It does so only when the
        // scheduler is not already active, so an existing schedule is left in place.
        if (RangeUtils.isEmptyCollection(keysToLoad)) {
            long nextUpdateDelay = this.computeNextUpdateDelay(context, lastResults);
            if (!UpdateSchedulerFactory.getScheduler(context).isActive(context)) {
                UpdateSchedulerFactory.getScheduler(context).schedule(context, nextUpdateDelay);
            }
            return;
        }
        Long lastUpdate = prefs.getLastUpdate();
        if (lastUpdate != null) {
            long l = (long)lastUpdate;
            long minIntervalMs = MIN_INTERVAL_MS;
            this.updateConfig.getClass();
            long currentTime = System.currentTimeMillis();
            // Throttle example: with the last update 5 minutes ago, last plus 10 minutes is still
            // ahead of now. The update is skipped and only the next check is scheduled.
            if (l + minIntervalMs >= currentTime) {
                long nextUpdateDelay = this.computeNextUpdateDelay(context, lastResults);
                if (!UpdateSchedulerFactory.getScheduler(context).isActive(context)) {
                    UpdateSchedulerFactory.getScheduler(context).schedule(context, nextUpdateDelay);
                }
                return;
            }
        }
        // Passes force as false, which update hands on to the scheduler's setEnabled.
        this.update(context, keysToLoad, false);
    }

    @Override
    public void refresh() {
        // Clears the trend informer's stored items when some provider listed "trend".
        WidgetStorage inf = this.informersSource.getTrendInformer();
        if (inf != null) {
            inf.clear();
        }
    }

    @Override
    public void update(Context context, HashSet keysToLoad, boolean force) {
        // Does nothing for a non-forced call with no keys. Otherwise the force flag itself is
        // passed as the enabled value.
        if (force || !RangeUtils.isEmptyCollection(keysToLoad)) {
            UpdateSchedulerFactory.getScheduler(context).setEnabled(context, force);
        }
    }

    /**
     * Collects the union of every informer's primary keys in first-seen order, then keeps those
     * that enabledFeatures allows. Returns null rather than an empty set when enabledFeatures is
     * null, no informer has keys, or none is enabled. E.g. keys {a, b, c} with only b enabled
     * gives {b}.
     */
    HashSet<String> filterSupportedKeys(CompositeFlags enabledFeatures) {
        Collection<WidgetStorage> widgets = this.informersSource.getInformers();
        Collection<String> allKeys;
        int supportedKeysCount = 0;
        for (WidgetStorage w : widgets) {
            // This count is only a capacity hint; duplicate keys across informers collapse in the
            // set.
            supportedKeysCount += w.getSettings().getPrimaryKeys().size();
        }
        if (supportedKeysCount == 0) {
            allKeys = Collections.emptySet();
        } else {
            LinkedHashSet<String> keysSet = new LinkedHashSet<>(supportedKeysCount);
            for (WidgetStorage w : widgets) {
                keysSet.addAll(w.getSettings().getPrimaryKeys());
            }
            allKeys = keysSet;
        }
        HashSet<String> keys = null;
        if (enabledFeatures != null && !RangeUtils.isEmptyCollection(allKeys)) {
            for (String k : allKeys) {
                if (!enabledFeatures.isEnabledFor(k)) continue;
                if (keys == null) {
                    keys = new HashSet<>(allKeys.size());
                }
                keys.add(k);
            }
        }
        return keys;
    }

    /**
     * Returns null when the map is reported empty. Otherwise it returns a copy restricted to keys,
     * which may itself be empty if nothing matches.
     */
    private static HashMap<String, CacheMarker> filterMap(HashMap<String, CacheMarker> map, HashSet<String> keys) {
        if (RangeUtils.isEmptyMap(map)) {
            return null;
        }
        HashMap<String, CacheMarker> filtered = new HashMap<>(map.size());
        filtered.putAll(map);
        filtered.keySet().retainAll(keys);
        return filtered;
    }

    /**
     * For each key, the first map's value wins and the second map fills gaps. E.g. first {a:1},
     * second {a:2, b:3} and keys {a, b} give {a:1, b:3}. When either map is empty, the other is
     * just filtered.
     */
    private static HashMap<String, CacheMarker> mergeValues(HashSet<String> keys, HashMap<String, CacheMarker> savedValues,
            HashMap<String, CacheMarker> inMemoryValues) {
        if (RangeUtils.isEmptyCollection(keys)) {
            return null;
        }
        if (RangeUtils.isEmptyMap(savedValues)) {
            return InformersUpdateManager.filterMap(inMemoryValues, keys);
        }
        if (RangeUtils.isEmptyMap(inMemoryValues)) {
            return InformersUpdateManager.filterMap(savedValues, keys);
        }
        HashMap<String, CacheMarker> merged = new HashMap<>(keys.size());
        for (String k : keys) {
            CacheMarker saved = savedValues.get(k);
            if (saved == null) {
                saved = inMemoryValues.get(k);
            }
            if (saved == null) continue;
            merged.put(k, saved);
        }
        return merged;
    }

    /**
     * Asks each informer that shares a key for its stored items. For a key served by two
     * informers, the later one in the list wins through putAll. The result holds only requested
     * keys with non-null values, or is null if there are none. Every requested key is also written
     * to lastValues, as null when missing, so older entries are overwritten.
     */
    private HashMap<String, CacheMarker> loadValues(Context context, HashSet<String> keys) {
        Map<String, CacheMarker> keysResult = null;
        for (WidgetStorage inf : this.informersSource.getInformers()) {
            if (Collections.disjoint(keys, inf.getSettings().getPrimaryKeys())) continue;
            Map<String, CacheMarker> infResult = inf.loadAllItems(context, keys);
            if (RangeUtils.isEmptyMap(infResult)) continue;
            if (keysResult == null) {
                keysResult = new HashMap<>(keys.size());
            }
            keysResult.putAll(infResult);
        }
        HashMap<String, CacheMarker> filtered = null;
        if (!RangeUtils.isEmptyMap(keysResult)) {
            for (String k : keys) {
                CacheMarker value = keysResult.get(k);
                if (value == null) continue;
                if (filtered == null) {
                    filtered = new HashMap<>(keysResult.size());
                }
                filtered.put(k, value);
            }
        }
        Object object = this.lock;
        synchronized (object) {
            for (String k : keys) {
                CacheMarker value = filtered != null ? filtered.get(k) : null;
                this.lastValues.put(k, value);
            }
            return filtered;
        }
    }

    @NonNull
    @Override
    public Map<String, CacheMarker> get() {
        // Returns a snapshot copy, so callers never hold lastValues itself. Keys that are not
        // currently enabled are left out.
        HashSet<String> keys = this.filterSupportedKeys(this.regionProvider.getRegistry());
        if (RangeUtils.isEmptyCollection(keys)) {
            return Collections.emptyMap();
        }
        Object object = this.lock;
        synchronized (object) {
            HashMap<String, CacheMarker> filtered = InformersUpdateManager.filterMap(this.lastValues, keys);
            if (filtered == null) {
                return Collections.emptyMap();
            }
            return filtered;
        }
    }

    /**
     * Lays the passed values over lastValues, then takes the smallest expiry reported for them.
     * Long.MAX_VALUE means no expiry and gives the 15-minute default. Any other value is clamped:
     * 3 minutes becomes 10 minutes, 2 days becomes 1 day, and 1 hour stays 1 hour.
     */
    private long computeNextUpdateDelay(Context context, HashMap<String, CacheMarker> inMemoryLastValues) {
        HashMap<String, CacheMarker> values;
        Object object = this.lock;
        synchronized (object) {
            HashSet<String> keys = this.filterSupportedKeys(this.regionProvider.getRegistry());
            values = InformersUpdateManager.mergeValues(keys, inMemoryLastValues, this.lastValues);
        }
        long minExpiry = ExpiryAccumulator.getMinExpiry(context, this.informersSource.getInformers(), values);
        if (minExpiry == Long.MAX_VALUE) {
            return REFRESH_INTERVAL_MS;
        }
        this.updateConfig.getClass();
        return Math.min(Math.max(MIN_INTERVAL_MS, minExpiry), MAX_INTERVAL_MS);
    }

    /**
     * Result codes: 5 when keys are empty; 4 when no informer returned items; 1 when items came
     * back but no informer's last-update time moved; 0 when one did. Only 0 clears the
     * data-invalid flag.
     */
    int performUpdate(Context context, HashSet<String> keys) {
        int result;
        boolean isEmpty = RangeUtils.isEmptyCollection(keys);
        HashMap<String, CacheMarker> results = null;

        if (!isEmpty) {
            informersStorage.getPreferences().getBarPreferences().markUpdated();
            context.sendBroadcast(new Intent("ru.yandex.lannovo.informers.INFORMERS_UPDATE_STARTED").setPackage(context.getPackageName()));

            // Comparing the maximum last-update time before and after the loads shows whether any
            // informer actually stored new data.
            long before = this.getMaxLastUpdate(context);
            if (!RangeUtils.isEmptyCollection(keys)) {
                HashSet<String> supportedKeys = this.filterSupportedKeys(this.regionProvider.getRegistry());
                if (!RangeUtils.isEmptyCollection(supportedKeys)) {
                    for (WidgetStorage inf : this.informersSource.getInformers()) {
                        Set<String> infKeys = inf.getSettings().getPrimaryKeys();
                        // An informer is asked only if it shares a requested key, but then for all
                        // of its enabled keys, not just the requested ones. E.g. requested {a}
                        // with informer keys {a, b}, both enabled, loads {a, b}.
                        if (infKeys.isEmpty() || Collections.disjoint(keys, infKeys)) continue;

                        HashSet<String> keysToUpload = new HashSet<>(infKeys);
                        keysToUpload.retainAll(supportedKeys);
                        if (RangeUtils.isEmptyCollection(keysToUpload)) continue;

                        Map<String, CacheMarker> infResult = inf.loadItems(context, keysToUpload);
                        if (RangeUtils.isEmptyMap(infResult)) continue;
                        if (results == null) {
                            results = new HashMap<>(supportedKeys.size());
                        }
                        results.putAll(infResult);
                    }
                }
            }

            long after = this.getMaxLastUpdate(context);
            if (RangeUtils.isEmptyMap(results)) {
                result = 4;
            } else if (before == after) {
                result = 1;
            } else {
                result = 0;
            }
        } else {
            result = 5;
        }

        if (result == 0) {
            informersStorage.getPreferences().getBarPreferences().setDataInvalid(false);
        }

        // Any returned items count as success: the newest last-update time is saved and an updated
        // broadcast is sent. Otherwise, code 5 included, a cancelled broadcast goes out.
        if (!RangeUtils.isEmptyMap(results)) {
            informersStorage.getPreferences().getBarPreferences().setLastSuccessfulUpdate(getMaxLastUpdate(context));
            InformerBroadcasts.sendUpdatedBroadcast(context);
        } else {
            InformerBroadcasts.sendCancelledBroadcast(context);
        }

        // Listeners are notified on the UI thread, not on the caller's thread.
        AppUtils.runOnUiThread(new ListenerNotifier(this));

        if (!RangeUtils.isEmptyCollection(keys)) {
            // Reloads the stored items so that lastValues and get() reflect what the loads wrote.
            this.loadValues(context, keys);
        }

        // The freshly returned results take precedence over lastValues when the next delay is
        // chosen. Every run ends by scheduling the next one.
        long nextUpdateTime = this.computeNextUpdateDelay(context, results);
        UpdateSchedulerFactory.getScheduler(context).schedule(context, nextUpdateTime);

        return result;
    }

    /**
     * Returns 0 when there are no informers.
     */
    private long getMaxLastUpdate(Context context) {
        long before = 0L;
        for (WidgetStorage inf : this.informersSource.getInformers()) {
            before = Math.max(before, inf.getLastUpdate());
        }
        return before;
    }

    private BarPreferences getPrefs() {
        return informersStorage.getPreferences().getBarPreferences();
    }

    /**
     * A caller that only enqueued gets 3. The draining caller gets the smallest code among the
     * updates it ran.
     */
    int requestUpdateSequenced(@NonNull Context context, boolean force) {
        boolean emptyQueue;
        synchronized (this.pendingRequests) {
            // Checking for emptiness and adding under one lock decides which caller drains the
            // queue.
            emptyQueue = this.pendingRequests.isEmpty();
            this.pendingRequests.add(force);
        }
        // Only the caller that found the queue empty processes it; later callers just enqueue
        if (emptyQueue) {
            int result = 5;
            Boolean force2 = null;
            while (true) {
                ConcurrentLinkedQueue<Boolean> queue = this.pendingRequests;
                if (queue.isEmpty()) {
                    return result;
                }
                boolean currentForce = queue.peek().booleanValue();
                // A queued request is skipped unless it is the first one or a forced one after a plain one
                if (force2 == null || !force2 && currentForce) {
                    // For queued flags [false, false, true, true], the first and third run. The
                    // second repeats a plain request, and the fourth follows a forced one.
                    CompositeFlags enabledFeatures = this.regionProvider.getRegistry();
                    HashSet<String> keys = this.filterSupportedKeys(enabledFeatures);
                    InformersSource infStore = this.informersSource;
                    if (!currentForce) {
                        if (RangeUtils.isEmptyCollection(keys)) {
                            keys = null;
                        } else {
                            // Keep only the keys whose cached values are missing or expired
                            keys = new HashSet<>(keys);
                            for (WidgetStorage inf : infStore.getInformers()) {
                                Set<String> keys2 = inf.getSettings().getPrimaryKeys();
                                HashSet<String> keysToLoad = new HashSet<>(keys2);
                                keysToLoad.retainAll(keys);
                                if (keysToLoad.isEmpty()) continue;
                                Map<String, CacheMarker> map = inf.loadAllItems(context, keysToLoad);
                                // If an informer returns no map, its keys stay in the set and are
                                // fetched.
                                if (map == null) continue;
                                for (String key : keysToLoad) {
                                    CacheMarker value = map.get(key);
                                    boolean isExpired;
                                    if (value != null) {
                                        // An Expirable value goes stale once now passes lastUpdate
                                        // plus its expiry. E.g. lastUpdate 1000000, expiry 600000
                                        // and now 1700000 is expired. Long.MAX_VALUE never
                                        // expires, and values that are not Expirable count as
                                        // fresh.
                                        if (value instanceof Expirable) {
                                            long expiryTime = ((Expirable) value).getExpiry();
                                            this.updateConfig.getClass();
                                            long lastUpdate = inf.getLastUpdate();
                                            isExpired = expiryTime != Long.MAX_VALUE && System.currentTimeMillis() > lastUpdate + expiryTime;
                                        } else {
                                            isExpired = false;
                                        }
                                    } else {
                                        isExpired = true;
                                    }
                                    if (!isExpired) {
                                        keys.remove(key);
                                    }
                                }
                            }
                        }
                    }
                    // When anything is left to fetch and the "trend" feature is enabled, the trend
                    // informer's keys are added as well.
                    if (!RangeUtils.isEmptyCollection(keys)) {
                        WidgetStorage trendInformer = infStore.getTrendInformer();
                        if (trendInformer != null && enabledFeatures.isEnabledFor("trend")) {
                            keys.addAll(trendInformer.getSettings().getPrimaryKeys());
                        }
                    }
                    this.clock.getClass();
                    int updateResult;
                    // Only non-forced requests with keys go through the delay rules. Forced or
                    // empty requests go straight to performUpdate, and the empty case gives 5.
                    if (!currentForce && !RangeUtils.isEmptyCollection(keys)) {
                        long delayedUpdateTime = this.getPrefs().getDelayedUpdateTime();
                        long now = System.currentTimeMillis();
                        // A delayed update is pending and runs once less than a second of its
                        // delay remains. E.g. a 20 s delay with 19.5 s elapsed leaves 0.5 s, so it
                        // runs. With 10 s elapsed, the request is reported and skipped with result
                        // 5.
                        if (delayedUpdateTime != 0L) {
                            long delay = this.getPrefs().getDelayedUpdateDuration();
                            long timeSinceLastAttempt = now - delayedUpdateTime;
                            long timeToWait = delay - timeSinceLastAttempt;
                            if (timeToWait < DELAY_THRESHOLD_MS) {
                                this.getPrefs().clearDelayedUpdate();
                                updateResult = this.performUpdate(context, keys);
                            } else {
                                this.statistics.getClass();
                                EventParams args = EventReporter.createParams(2);
                                args.put("delay", delay);
                                args.put("time_since_delay", timeSinceLastAttempt);
                                this.statistics.report("lannovo_skip_informers_update_delay_in_progress", args);
                                updateResult = 5;
                            }
                        } else {
                            Long lastUpdate = this.getPrefs().getLastUpdateNotNull();
                            Long timeSinceLastAttempt2 = lastUpdate == null ? null : now - lastUpdate;
                            // Feeds each informer's countItems value to the accumulator through
                            // addExpiry, then reads the combined expiry. recycle runs in finally,
                            // even if a call throws.
                            ExpiryAccumulator accumulator = ExpiryAccumulator.obtain();
                            long expiryTime;
                            try {
                                for (WidgetStorage informer : infStore.getInformers()) {
                                    long size = informer.countItems(context, keys);
                                    accumulator.addExpiry(size);
                                }
                                expiryTime = accumulator.getExpiry();

                            } finally {
                                accumulator.recycle();
                            }
                            // Runs now unless the last attempt is older than twice the expiry.
                            // E.g. with a 15-minute expiry and a last attempt 40 minutes ago, 40
                            // is more than 30, so the start is postponed.
                            if (expiryTime == Long.MAX_VALUE || timeSinceLastAttempt2 == null || timeSinceLastAttempt2 <= 2L * expiryTime) {
                                updateResult = this.performUpdate(context, keys);
                            } else {
                                // Spread overdue updates with a random delay
                                long delay = (long)(Math.random() * (double) MAX_RANDOM_DELAY_MS);
                                // A draw below one second runs the update immediately. Otherwise
                                // the scheduler fires after the draw, and the stored delayed
                                // update makes later passes wait for it; the result is 2.
                                if (delay < MIN_RANDOM_DELAY_MS) {
                                    updateResult = this.performUpdate(context, keys);
                                } else {
                                    this.statistics.getClass();
                                    EventParams eventArgs = EventReporter.createParams(3);
                                    eventArgs.put("delay", delay);
                                    eventArgs.put("ttl_value", expiryTime);
                                    eventArgs.put("time_since_last_attempt", timeSinceLastAttempt2);
                                    this.statistics.report("lannovo_informers_update_delayed", eventArgs);
                                    UpdateSchedulerFactory.getScheduler(context).schedule(context, delay);
                                    this.getPrefs().setDelayedUpdate(delay);
                                    updateResult = 2;
                                }
                            }
                        }
                    } else {
                        updateResult = this.performUpdate(context, keys);
                    }
                    // Keeps the lowest code seen. force2 records the flag of the last request that
                    // actually ran.
                    result = Math.min(result, updateResult);
                    force2 = currentForce;
                }
                // The head is removed only after processing, so concurrent callers still see a
                // non-empty queue and just enqueue.
                queue.poll();
            }
        }
        return 3;
    }

}
