/*
 * Exposes the profile option flag stored in CacheRoot as an on/off setting. The constructor reads
 * the flag once, treating a missing value as enabled. setEnabled writes the new value into the
 * profile and calls save.
 */
package app.metrics;

final class ConsentFlag
{
    private final CacheRoot settings;
    private final boolean enabled;
    
    ConsentFlag(final CacheRoot settings) {
        this.settings = settings;
        // Creating an empty options message keeps the read below from hitting null; this path does
        // not call save.
        if (settings.getProfile().options == null) {
            settings.getProfile().options = new OptionsMessage();
        }
        final Boolean flag = settings.getProfile().options.flag;
        // An unset flag counts as enabled.
        boolean enabled = true;
        if (flag != null) {
            enabled = flag;
        }
        this.enabled = enabled;
    }
    
    public final boolean isEnabled() {
        return this.enabled;
    }
    
    /**
     * Recreates options if it has gone missing, so the write cannot fail on null.
     */
    public final void setEnabled(final boolean b) {
        final CacheRoot settings = this.settings;
        if (settings.getProfile().options == null) {
            settings.getProfile().options = new OptionsMessage();
        }
        settings.getProfile().options.flag = b;
        settings.save();
    }
}
