package com.yandex.suggest.apps;

import androidx.annotation.NonNull;

import com.yandex.suggest.model.ApplicationSuggest;

import java.util.List;

/**
 * The installed applications that can be started from the search.
 */
public interface AppsSuggestsProvider {
    @NonNull
    List<ApplicationSuggest> getApplications();
}
