/*
 * Runnable that hands one broadcast from ClidBroadcastReceiver to handlePackageIntent outside the
 * receiver callback. It holds the receiver's PendingResult so that the broadcast stays open until
 * this work ends.
 */
package ru.yandex.common.clid;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class ClidReceiverTask implements Runnable {
    final Intent intent;
    final Context context;
    final BroadcastReceiver.PendingResult result;
    final ClidBroadcastReceiver receiver;

    ClidReceiverTask(ClidBroadcastReceiver receiver, Intent intent, Context context, BroadcastReceiver.PendingResult result) {
        this.receiver = receiver;
        this.intent = intent;
        this.context = context;
        this.result = result;
    }

    @Override
    public final void run() {
        intent.getAction();
        // finish sits in finally, so the pending broadcast is completed even when handling throws,
        // including the wrapped InterruptedException.
        try {
            ClidBroadcastReceiver.handlePackageIntent(context, intent);
        } catch (InterruptedException e) {
            throw new RuntimeException("Fail to not show multiple bars", e);
        } finally {
            result.finish();
        }
    }
}
