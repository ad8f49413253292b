/*
 * Socket helpers: enableSNI logs the host and sets it as the socket's SNI hostname through the
 * factory, and tagSocket tags the socket for Android traffic statistics, logging a SocketException
 * as a warning instead of throwing.
 */
package ru.yandex.speechkit.internal;

import android.net.SSLCertificateSocketFactory;
import android.net.TrafficStats;

import java.net.SocketException;

import javax.net.ssl.SSLSocket;

class SocketUtility {
    public static void enableSNI(SSLCertificateSocketFactory factory, SSLSocket sock, String host) {
        SKLog.d("SNI: factory.setHostname('" + host + "')");
        factory.setHostname(sock, host);
    }

    static void tagSocket(SSLSocket sock) {
        try {
            TrafficStats.setThreadStatsTag(13);
            TrafficStats.tagSocket(sock);
        } catch (SocketException e) {
            SKLog.w("Exception while tagging a socket: " + e.getMessage());
        }
    }
}
