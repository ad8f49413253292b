/*
 * Adds the current session id to text and fact suggests that point at yandex hosts. prepareParams
 * stores the session id from the UI state under suggest_reqid, and decorateUri appends that value
 * to the URL.
 */
package com.yandex.suggest.decorator;

import android.net.Uri;

import com.yandex.suggest.model.FactSuggest;
import com.yandex.suggest.model.FullSuggest;
import com.yandex.suggest.model.TextSuggest;
import com.yandex.suggest.mvp.SuggestState;

import java.util.Map;

public class SessionIdSuggestDecorator extends BaseSuggestDecorator {
    @Override
    protected final Map<String, String> prepareParams(FullSuggest suggest, Map<String, String> params, SuggestState uiState) {
        params = super.prepareParams(suggest, params, uiState);

        final int type = suggest.getType();

        // A suggest counts as text when its type code is 3 or 8 or it is a TextSuggest, and as
        // fact when its code is 2 or it is a FactSuggest.
        final boolean isTextType = type == 3
                || type == 8
                || suggest instanceof TextSuggest;

        final boolean isFactType = suggest.getType() == 2
                || suggest instanceof FactSuggest;

        if ((isTextType || isFactType) && (isYandexSuggest(suggest))) {
            final String sessionId = uiState.getSessionId();
            // An existing suggest_reqid in the map is kept, so a value already carried in the
            // suggest parameters wins over the session id.
            if (sessionId != null && !params.containsKey("suggest_reqid")) {
                params.put("suggest_reqid", sessionId);
            }
        }

        return params;
    }

    @Override
    protected final Uri decorateUri(Uri originUri, Map<String, String> params) {
        final String reqId = params.get("suggest_reqid");
        if (reqId == null) {
            return originUri;
        }
        // The parameter is appended only when the URL lacks that exact value; a URL holding a
        // different value gets a second suggest_reqid entry, not a replaced one.
        if (!reqId.equals(originUri.getQueryParameter("suggest_reqid"))) {
            originUri = originUri.buildUpon()
                    .appendQueryParameter("suggest_reqid", reqId)
                    .build();
        }
        return originUri;
    }
}
