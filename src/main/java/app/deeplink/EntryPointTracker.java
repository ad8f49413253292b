package app.deeplink;

/**
 * The search action that DeepLinkHandler hands each search to; SearchActionHandler is the one the
 * popup search UI builds.
 */
public interface EntryPointTracker {
}
