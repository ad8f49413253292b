package facade;

import com.yandex.suggest.SuggestProvider;

import searchpopup.PopupState;

/**
 * What the popup search (PopupSearchUi) asks of the search back end: suggestions, a session per
 * initiator, and the local search history.
 */
public interface SearchFacade {

    SearchSession getSession(String initiator);

    SuggestProvider getSuggestProvider(PopupState state);

    void recordQuery(String query);

    /**
     * The popup went to the background; a facade that keeps no work running between requests
     * has nothing to stop.
     */
    default void pause() {
    }

    /**
     * The popup is in front again.
     */
    default void resume() {
    }
}
