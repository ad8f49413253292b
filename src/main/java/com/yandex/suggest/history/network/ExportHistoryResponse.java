/*
 * Result of an export call, holding the untyped list of queries it was built with; the shared
 * EMPTY instance holds null, so getQueries can return null.
 */
package com.yandex.suggest.history.network;

import java.util.ArrayList;
import java.util.List;

public class ExportHistoryResponse extends BaseHistoryResponse {
    public static final ExportHistoryResponse EMPTY = new ExportHistoryResponse(null);

    private final List queries;

    public ExportHistoryResponse(ArrayList queries) {
        this.queries = queries;
    }

    public final List getQueries() {
        return queries;
    }
}
