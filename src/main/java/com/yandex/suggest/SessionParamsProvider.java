package com.yandex.suggest;

import androidx.annotation.Nullable;

/**
 * Values a typing session takes from the app when it starts: the experiment string and the
 * location-service id sent with the requests (null: none).
 */
public interface SessionParamsProvider {

    /** The app takes part in no experiments and has no location-service id. */
    SessionParamsProvider DEFAULT = new SessionParamsProvider() {
        @Nullable
        @Override
        public String getExperiments() {
            return null;
        }

        @Nullable
        @Override
        public String getGeoLbsId() {
            return null;
        }
    };

    @Nullable
    String getExperiments();

    @Nullable
    String getGeoLbsId();
}
