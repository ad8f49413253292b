package com.yandex.searchlib.network2;

/**
 * Outcome of one request for the session statistics: its code and when it ran.
 */
public class RequestStat {

    public final int responseCode;
    public final long startTime;
    public final long endTime;

    public RequestStat(int responseCode) {
        this(responseCode, System.currentTimeMillis(), System.currentTimeMillis());
    }

    public RequestStat(int responseCode, long startTime, long endTime) {
        this.responseCode = responseCode;
        this.startTime = startTime;
        this.endTime = endTime;
    }

    @Override
    public String toString() {
        return "RequestStat{code=" + responseCode + ", time=" + (endTime - startTime) + "}";
    }
}
