package com.yandex.suggest.helpers;

import java.util.concurrent.TimeUnit;

public final class TimeHelper {

    private TimeHelper() {
    }

    /** Now, in unix seconds (the unit of the history times). */
    public static long now() {
        return TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis());
    }
}
