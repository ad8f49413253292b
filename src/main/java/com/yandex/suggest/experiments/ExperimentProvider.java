/*
 * Supplies the experiment configuration on demand; plain get may return null, while
 * NonNullExperimentProvider, DEFAULT included, must return one.
 */
package com.yandex.suggest.experiments;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Gives the current experiment configuration.
 */
public interface ExperimentProvider {

    /**
     * Each call builds a new DefaultExperimentConfig, which lists no experiments.
     */
    NonNullExperimentProvider DEFAULT = ExperimentConfig.DefaultExperimentConfig::new;

    @Nullable
    ExperimentConfig get();

    interface NonNullExperimentProvider extends ExperimentProvider {
        @NonNull
        @Override
        ExperimentConfig get();
    }
}
