package com.yandex.suggest.image;

public final class Cancellables {

    /** For loads that are done at once: nothing to stop. */
    public static final Cancellable NO_OP = () -> { };

    private Cancellables() {
    }
}
