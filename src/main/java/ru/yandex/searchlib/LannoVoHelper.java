package ru.yandex.searchlib;

import lannovo.trends.LannoVoSettings;

public final class LannoVoHelper extends LannoVoFacade {

    /**
     * Same value as LannoVoFacade.getRuntime(). It throws IllegalStateException before
     * initialization.
     */
    public static LannoVoSettings getRuntime() {
        return ((LannoVoImpl) LannoVoHolder.getInstance()).runtime;
    }
}
