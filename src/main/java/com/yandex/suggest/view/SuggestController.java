package com.yandex.suggest.view;

import com.yandex.suggest.SuggestsContainer;
import com.yandex.suggest.model.BaseSuggest;

public interface SuggestController {

    /**
     * Listener receives notification when end user interacts with a suggest.
     */
    interface SuggestListener {
        /**
         * Deprecated. onSuggestClicked receives the same suggest together with the query it was
         * shown for.
         */
        @Deprecated
        void onSuggestSelected(BaseSuggest suggest);

        /**
         * <p>Called after suggests loading</p>
         */
        void onSuggestsLoaded(String query, SuggestsContainer result);

        /**
         * <p>To handle each suggest click</p>
         *
         * @param query    - query entered by user
         * @param position - suggest clicked
         */
        void onSuggestClicked(String query,
                              BaseSuggest position);
    }

    /**
     * A SuggestListener that also gets an action callback.
     */
    interface SuggestActionListener extends SuggestListener {
        void onAction();
    }

    /**
     * Every setter returns the parameters object, so calls can be chained.
     */
    interface UserSessionParameters {
        UserSessionParameters setPersonalized(boolean personalized);

        UserSessionParameters setParameter(String key, String value);

        UserSessionParameters setLocation(double lat, double lon);

        /**
         * The region is a boxed Integer, so callers can pass null here.
         */
        UserSessionParameters setRegion(Integer regionId);

        UserSessionParameters setIncognito(boolean incognito);
    }
}
