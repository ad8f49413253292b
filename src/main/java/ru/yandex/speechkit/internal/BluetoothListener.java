package ru.yandex.speechkit.internal;

/**
 * Hears when a Bluetooth headset's SCO audio link has connected.
 */
public interface BluetoothListener {
    void onBluetoothConnected(BluetoothConnector connector);
}
