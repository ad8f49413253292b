/*
 * Carries the status read from an import reply and the parsed history bundle. The shared
 * NOT_MODIFIED instance has status 304 and no bundle. The import adapter attaches a bundle only
 * with status 200, so getBundle is null for any other status it builds.
 */
package com.yandex.suggest.history.network;

import com.yandex.suggest.history.model.UserHistoryBundle;

import java.net.HttpURLConnection;

public class ImportHistoryResponse extends BaseHistoryResponse {

    public static final ImportHistoryResponse NOT_MODIFIED
            = new ImportHistoryResponse(HttpURLConnection.HTTP_NOT_MODIFIED, null);

    private final UserHistoryBundle bundle;
    private final int status;

    public ImportHistoryResponse(int status, UserHistoryBundle bundle) {
        this.bundle = bundle;
        this.status = status;
    }

    public final UserHistoryBundle getBundle() {
        return bundle;
    }

    public final int getStatus() {
        return status;
    }
}
