package searchpopup;

/** The search UI that the library is built with; PopupSearchUi is the one the app gives. */
public interface SearchUi {
}
