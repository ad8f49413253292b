package com.yandex.suggest.history.network;

import android.net.Uri;

/**
 * The addresses of the history sync on the suggest server (the local stand-in server).
 */
final class HistoryUris {

    static final HistoryUris INSTANCE = new HistoryUris();

    private static final String BASE = "http://localhost:47815/suggest-history";

    final Uri importHistoryUri = Uri.parse(BASE + "/import");
    final Uri exportHistoryUri = Uri.parse(BASE + "/export");
    final Uri deleteHistoryUri = Uri.parse(BASE + "/delete");
    final Uri deleteAllHistoryUri = Uri.parse(BASE + "/delete-all");

    private HistoryUris() {
    }
}
