package voice;

import android.content.Context;

/**
 * Whether voice search can be offered (the bar, widget and splash show their voice button on it).
 */
public interface VoiceAvailability {

    boolean isAvailable(Context context);

    /**
     * Told each time a voice button is put on screen.
     */
    void onButtonShown();
}
