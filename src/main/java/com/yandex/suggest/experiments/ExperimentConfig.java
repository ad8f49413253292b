package com.yandex.suggest.experiments;

import androidx.annotation.NonNull;

import java.util.Collections;
import java.util.List;

/**
 * The server experiments the app takes part in, reported with the statistics.
 */
public interface ExperimentConfig {

    @NonNull
    List<String> getExperiments();

    /** Takes part in none. */
    class DefaultExperimentConfig implements ExperimentConfig {
        @NonNull
        @Override
        public List<String> getExperiments() {
            return Collections.emptyList();
        }
    }
}
