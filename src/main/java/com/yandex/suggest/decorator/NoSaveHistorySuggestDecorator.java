/*
 * Marks yandex-hosted suggests that carry personal data with pers_suggest=0 when the UI state says
 * search history is not written. prepareParams records that value in the map, and decorateUri then
 * carries it into the URL.
 */
package com.yandex.suggest.decorator;

import android.net.Uri;

import com.yandex.suggest.model.FullSuggest;
import com.yandex.suggest.mvp.SuggestState;

import java.util.Map;

public class NoSaveHistorySuggestDecorator extends BaseSuggestDecorator {
    @Override
    protected final Map<String, String> prepareParams(FullSuggest suggest, Map<String, String> params, SuggestState uiState) {
        params = super.prepareParams(suggest, params, uiState);

        if (!isYandexSuggest(suggest)) {
            return params;
        }

        if (!uiState.getWriteSearchHistory() && suggest.getPersonalData() != null) {
            final String persSuggestParamName = "pers_suggest";
            params.put(persSuggestParamName, "0");
        }
        return params;
    }

    @Override
    protected final Uri decorateUri(Uri originUri, Map<String, String> params) {
        final String persSuggest = "pers_suggest";
        final String paramValue = params.get(persSuggest);
        // Appends the parameter only when the map asks for 0 and the URL does not already hold 0,
        // so decorating twice does not add a second copy.
        if ("0".equals(paramValue) && !"0".equals(originUri.getQueryParameter(persSuggest))) {
            return originUri.buildUpon().appendQueryParameter(persSuggest, "0").build();
        } else {
            return originUri;
        }
    }
}
