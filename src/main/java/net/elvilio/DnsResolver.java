/*
 * Resolves a host name to addresses, passing step messages to a callback.
 */
package net.elvilio;

import java.net.InetAddress;

public interface DnsResolver {
    InetAddress[] resolve(String host, ResolveCallback callback) throws Exception;

    public interface ResolveCallback {
        void onStep(String message);
    }
}
