package ru.yandex.common.clid;

/**
 * The clid that each entry point (bar, widget, launcher, label) sends with its searches.
 * ClidPrefixTable is the one implementation.
 */
public interface ClidManager {

    /**
     * Waits for the clids to load, then gives the clid fixed for the entry point, or else the
     * active clid of its type (null when there is none).
     */
    String getClid(AppEntryPoint entryPoint) throws InterruptedException;

    /**
     * Fixes the current clid for the entry point, if it has none yet. Runs in the background.
     */
    void setEntryPoint(AppEntryPoint entryPoint);
}
