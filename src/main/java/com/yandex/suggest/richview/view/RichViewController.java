/*
 * Forwards every call to a single RichViewPresenter: typed text, session start and end, list reset
 * and the listener. The session parameters object is an inner class, so its setters reach the same
 * presenter and return themselves for chaining. isInputStarted, startInput and finishInput are the
 * input-named forms of the presenter's session calls.
 */
package com.yandex.suggest.richview.view;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.yandex.suggest.SearchContext;
import com.yandex.suggest.mvp.RichViewPresenter;
import com.yandex.suggest.view.SuggestController;

/**
 * What the app holding a SuggestRichView drives: the typed query, the session and its user
 * parameters, all handed to the view's presenter.
 */
public class RichViewController implements SuggestController {

    @NonNull
    private final RichViewPresenter presenter;

    /**
     * Made once per controller, so every getSessionParameters call returns this same object; each
     * of its setters calls the presenter at once.
     */
    @NonNull
    private final UserSessionParameters sessionParameters = new SessionParameters();

    public RichViewController(@NonNull final RichViewPresenter presenter) {
        this.presenter = presenter;
    }

    @NonNull
    public UserSessionParameters getSessionParameters() {
        return sessionParameters;
    }

    public void setSuggestListener(@Nullable final SuggestListener listener) {
        presenter.setSuggestListener(listener);
    }

    public void onQueryTyped(final int cursorPosition, @Nullable final String query) {
        // A null query is sent as the empty string, so the presenter never gets null text.
        presenter.onQueryTyped(cursorPosition, query != null ? query : "");
    }

    /**
     * Empties the list and ends the session.
     */
    public void reset() {
        presenter.reset();
    }

    public void finishSession(@NonNull final String sendType) {
        // finishInput makes the same call; both end the presenter's session with the given send
        // type.
        presenter.finishSession(sendType);
    }

    public boolean isInputStarted() {
        return presenter.isSessionStarted();
    }

    /**
     * A null search context is passed on unchanged.
     */
    public void startInput(@Nullable final SearchContext searchContext) {
        presenter.startSession(searchContext);
    }

    public void finishInput(@NonNull final String sendType) {
        presenter.finishSession(sendType);
    }

    private class SessionParameters implements UserSessionParameters {

        /**
         * Personalized sessions show the search history.
         */
        @Override
        public UserSessionParameters setPersonalized(final boolean personalized) {
            presenter.setRichNavsEnabled(personalized);
            return this;
        }

        @Override
        public UserSessionParameters setParameter(final String key, final String value) {
            // Key and value are passed to the presenter as they are, with no null check here.
            presenter.setParameter(key, value);
            return this;
        }

        @Override
        public UserSessionParameters setLocation(final double lat, final double lon) {
            // Coordinates go to the presenter as given, latitude first.
            presenter.setLocation(lat, lon);
            return this;
        }

        @Override
        public UserSessionParameters setRegion(final Integer regionId) {
            presenter.setSearchLimit(regionId);
            return this;
        }

        /**
         * Incognito sessions write nothing to the search history.
         */
        @Override
        public UserSessionParameters setIncognito(final boolean incognito) {
            presenter.setSuggestsEnabled(!incognito);
            return this;
        }
    }
}
