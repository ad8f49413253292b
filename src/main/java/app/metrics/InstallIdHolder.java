/*
 * Makes sure the profile's name field holds an ID: the constructor stores and saves a random UUID
 * string when none is set, and getInstallId reads it back.
 */
package app.metrics;

import java.util.UUID;

final class InstallIdHolder
{
    private final CacheRoot settings;
    
    InstallIdHolder(final CacheRoot settings) {
        this.settings = settings;
        if (this.getInstallId() == null) {
            settings.getProfile().name = UUID.randomUUID().toString();
            settings.save();
        }
    }
    
    final String getInstallId() {
        return this.settings.getProfile().name;
    }
}
