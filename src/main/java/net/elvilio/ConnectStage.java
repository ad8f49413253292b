/*
 * Lists connection stages in order, from START to FINISH.
 */
package net.elvilio;

public enum ConnectStage {
    START,
    DNS_RESOLVE,
    OPEN_SOCKET,
    SSL_HANDSHAKE,
    SSL_VERIFY_HOSTNAME,
    PROXY_HANDSHAKE,
    WEBSOCKET_HANDSHAKE,
    FINISH,;
}
