/*
 * Counts how each query in a session ended. Each new query, and the final response, first settles
 * the previous query by checking the result type last set through setResultType. A resultType of
 * -1 means no result was seen. 0 means an empty container or one holding a single suggest of type
 * 12. A positive value is the size of any other container.
 */
package com.yandex.suggest.statistics;

import com.yandex.suggest.SuggestsContainer;

public final class SessionRequestsStat {

    public static final Companion Companion = new Companion();
    private int resultType = -1;
    private int totalCount;
    private int queryCount;
    private int tpahCount;
    private int unknownCount;
    private int suggestCount;

    public static final class Companion {
        private Companion() {
        }
    }

    public final void onNewQuery() {
        countResult();
        resultType = -1;
        queryCount++;
    }

    public final void onResponse() {
        countResult();
    }

    /**
     * Does nothing before the first query. Example: onNewQuery, setResultType with 3 suggests,
     * onNewQuery, onResponse gives queryCount 2, suggestCount 1, unknownCount 1, totalCount 2.
     */
    private final void countResult() {
        if (queryCount <= 0) {
            return;
        }
        int type = this.resultType;
        if (type == -1) {
            unknownCount++;
        } else if (type != 0) {
            suggestCount++;
        } else {
            tpahCount++;
        }
        totalCount++;
    }

    public final void setResultType(SuggestsContainer container) {
        // A null container counts as 0, the same as an empty one.
        if (container != null && container.size() != 0
                && (container.size() != 1 || container.getSuggests().get(0).getType() != 12)) {
            resultType = container.size();
        } else {
            this.resultType = 0;
        }
    }

    public final int getTpahCount() {
        return tpahCount;
    }

    public final int getUnknownCount() {
        return unknownCount;
    }

    public final int getSuggestCount() {
        return suggestCount;
    }

    public final int getQueryCount() {
        return queryCount;
    }

    public final int getTotalCount() {
        return totalCount;
    }
}
