/*
 * Read-only view of a session's id, label, title and version, plus an array of ProviderEntry
 * key/value pairs, each fixed once built.
 */
package app.metrics;

public interface SessionInfo
{
    ProviderEntry[] getEntries();
    
    String getId();
    
    String getLabel();
    
    int getVersion();
    
    String getTitle();
    
    final class ProviderEntry
    {
        public final String key;
        public final String value;
        
        public ProviderEntry(final String key, final String value) {
            this.key = key;
            this.value = value;
        }
    }
}
