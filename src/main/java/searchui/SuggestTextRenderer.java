package searchui;

/**
 * The popup search's text renderer for the suggest rows.
 */
public class SuggestTextRenderer {
}
