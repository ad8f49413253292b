package searchpopup;

/** The presenter a popup search screen hands the user's actions to (SearchSuggestController). */
public interface SearchPresenter {
}
