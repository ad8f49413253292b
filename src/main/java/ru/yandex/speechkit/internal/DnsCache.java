/*
 * DnsResolver singleton that bounds how long name resolution blocks. resolve starts a
 * ResolveThread that stores results in the shared cache, waits up to timeoutMs, and then returns
 * cached addresses, else a fixed per-host list, else waits for the thread without limit. Each
 * stage is reported to the callback, and the path taken is reported as an event to SpeechKit's
 * event logger. startResolveKnownHosts fills the cache ahead of time for the hosts with fixed
 * lists.
 */
package ru.yandex.speechkit.internal;

import android.os.SystemClock;

import java.net.InetAddress;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import net.elvilio.DnsResolver;

import ru.yandex.speechkit.SpeechKit;

public class DnsCache implements DnsResolver {
    /**
     * Milliseconds resolve waits before falling back; 2000 unless changed by setTimeoutMs.
     */
    private long timeoutMs = 2000;

    /**
     * Concurrent because resolver threads write while resolve calls read, possibly for other
     * hosts.
     */
    private final Map<String, InetAddress[]> cache = new ConcurrentHashMap<>();
    /**
     * Filled once in the constructor and only read afterwards, so a plain HashMap is used.
     */
    private final Map<String, InetAddress[]> hardcodedIps = new HashMap<>();

    public static DnsCache getInstance() {
        return DnsCache.InstanceHolder.INSTANCE;
    }

    private long getNow() {
        // Uptime milliseconds do not jump when the wall clock is changed, so the measured delays
        // stay accurate.
        return SystemClock.uptimeMillis();
    }

    private DnsCache() {
        initHardcodedIps();
    }

    /**
     * Each entry is an IP literal, which getByName parses without a lookup. If one fails, the
     * exception is printed and the map keeps only the entries added before it.
     */
    private void initHardcodedIps() {
        try {
            hardcodedIps.put("voiceservices.example", new InetAddress[]{
                    InetAddress.getByName("203.0.113.1"),
                    InetAddress.getByName("203.0.113.2"),
                    InetAddress.getByName("203.0.113.3"),
            });

            hardcodedIps.put("uniproxy.example", new InetAddress[]{
                    InetAddress.getByName("203.0.113.1"),
                    InetAddress.getByName("203.0.113.2"),
                    InetAddress.getByName("203.0.113.3"),
                    InetAddress.getByName("203.0.113.4"),
                    InetAddress.getByName("203.0.113.5"),
                    InetAddress.getByName("203.0.113.6"),
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void logEvent(String message) {
        SpeechKit.getInstance().getEventLogger().reportEvent(message);
    }

    private void logEvent(String message, long durationMs) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("durationMs", durationMs);
        SpeechKit.getInstance().getEventLogger().reportEvent(message, params);
    }

    @Override
    public InetAddress[] resolve(String host, DnsResolver.ResolveCallback callback) throws Exception {
        String prefix = String.format("dns.resolve(%s)", host);
        long ts = getNow();

        callback.onStep(prefix + ".joinThreadShort");
        ResolveThread thread = new ResolveThread(host);
        thread.start();
        // Wait a limited time for a fresh result before falling back to cached or hardcoded addresses
        thread.join(timeoutMs);

        callback.onStep(prefix + ".checkException1");
        // A failure within the timeout is rethrown at once, even if an older cached entry exists.
        if (thread.exception != null) {
            throw thread.exception;
        }

        long delta = getNow() - ts;

        callback.onStep(prefix + ".checkCache");
        InetAddress[] addresses = cache.get(host);
        if (addresses != null) {
            // A delta under timeoutMs means join returned early because the thread finished and
            // just cached its result. For example, with a 2000 ms timeout, a 150 ms delta reports
            // ysk_dns_result_used with durationMs 150. Otherwise the entry comes from an earlier
            // resolution or a late finish.
            if (delta < timeoutMs) {
                logEvent("ysk_dns_result_used", delta);
            } else {
                logEvent("ysk_dns_cache_used");
            }
            return addresses;
        }

        callback.onStep(prefix + ".checkHardcodedIps");
        if (hardcodedIps.containsKey(host)) {
            logEvent("ysk_dns_hardcoded_ip_used");
            addresses = hardcodedIps.get(host);
            return addresses;
        }

        callback.onStep(prefix + ".joinThreadLong");
        // No cached or fixed addresses exist for this host, so the call now blocks until the
        // thread ends.
        thread.join();

        delta = getNow() - ts;
        logEvent("ysk_dns_long_resolve", delta);

        callback.onStep(prefix + ".checkException2");
        if (thread.exception != null) {
            throw thread.exception;
        }

        // After a successful lookup the thread has cached the addresses, so this returns them.
        return cache.get(host);
    }

    public void setTimeoutMs(long timeout, TimeUnit timeUnit) {
        // For example, 3 SECONDS becomes 3000.
        timeoutMs = TimeUnit.MILLISECONDS.convert(timeout, timeUnit);
    }

    public void startResolveKnownHosts() {
        // The threads are not joined, so results land in the cache later and failures are only
        // logged.
        for (String host: hardcodedIps.keySet()) {
            new ResolveThread(host).start();
        }
    }

    private class ResolveThread extends Thread {
        /**
         * Left null on success. resolve reads it after join to decide whether to rethrow.
         */
        public volatile Exception exception;
        private final String hostname;

        public ResolveThread(String host) {
            hostname = host;
        }

        @Override
        public void run() {
            try {
                InetAddress[] addresses = InetAddress.getAllByName(hostname);
                cache.put(hostname, addresses);
            } catch (Exception e) {
                String message = e.getMessage();
                SKLog.e(message);
                exception = e;
            }
        }
    }

    private final static class InstanceHolder {
        final static DnsCache INSTANCE = new DnsCache();
    }
}
