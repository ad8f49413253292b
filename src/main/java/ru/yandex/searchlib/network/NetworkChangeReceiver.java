/*
 * Forwards every broadcast it receives, whatever the intent's action, to LannoVo as the current
 * network state read through NetworkStateProvider.
 */
package ru.yandex.searchlib.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import ru.yandex.searchlib.LannoVo;
import ru.yandex.searchlib.util.NetworkStateProvider;

public class NetworkChangeReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        LannoVo.onNetworkStateChanged(NetworkStateProvider.getNetworkState(context));
    }
}
