/*
 * Packs per-launcher request options into one int bit mask. BaseLauncherStrategy reads it when
 * adding extras, and WidgetPinManager and DelayedPinTask read it when reporting results.
 */
package app.widget.pin;

final class LauncherFlags {
    
    private static final int SEND_SCREEN = 1;
    private static final int SEND_CELL_POSITION = 4;
    
    private final int flags;
    
    /**
     * Short form that leaves defaultSpan, hasSize and defaultSize false; its fourth argument is
     * requireConfirmation. Example: (true, true, true, false, true) gives 1|4|16|512 = 533.
     */
    LauncherFlags(boolean hasScreen, boolean hasCellPosition, boolean hasSpan, boolean requireConfirmation, boolean skipDirectPin) {
        this(hasScreen, hasCellPosition, hasSpan, false, false, false, requireConfirmation, skipDirectPin);
    }
    
    LauncherFlags(boolean hasScreen, boolean hasCellPosition, boolean hasSpan, boolean defaultSpan, boolean hasSize, boolean defaultSize, boolean requireConfirmation, boolean skipDirectPin) {
        int result = (hasScreen ? 1 : 0) | (hasCellPosition ? 4 : 0);
        // Default bits 32 and 128 are set only together with their parent bits 16 and 64, so
        // defaultsToOneSpan implies hasSpan and defaultsToOneSize implies hasSize.
        if (hasSpan) {
            result |= 16;
            if (defaultSpan) {
                result |= 32;
            }
        }
        if (hasSize) {
            result |= 64;
            if (defaultSize) {
                result |= 128;
            }
        }
        if (requireConfirmation) {
            result |= 256;
        }
        if (skipDirectPin) {
            result |= 512;
        }
        this.flags = result;
    }
    
    /**
     * Every bit in flag must be set. All callers here pass a single bit.
     */
    private boolean hasFlag(int flag) {
        return (this.flags & flag) == flag;
    }
    
    final boolean requiresConfirmation() {
        return this.hasFlag(256);
    }
    
    final boolean sendsCellPosition() {
        return this.hasFlag(SEND_CELL_POSITION);
    }
    
    final boolean sendsScreen() {
        return this.hasFlag(SEND_SCREEN);
    }
    
    final boolean hasSize() {
        return this.hasFlag(64);
    }
    
    final boolean hasSpan() {
        return this.hasFlag(16);
    }
    
    final boolean defaultsToOneSize() {
        return this.hasFlag(128);
    }
    
    final boolean defaultsToOneSpan() {
        return this.hasFlag(32);
    }
    
    final boolean skipsDirectPin() {
        return this.hasFlag(512);
    }
}
