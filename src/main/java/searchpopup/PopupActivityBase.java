/*
 * Activity base that tells subclasses whether a focus gain is the first one after the window was
 * attached. onAttachedToWindow sets a flag, which is kept across recreation through the saved
 * instance state. The final onWindowFocusChanged sends the next focus gain to
 * onReattachFocusGained and clears the flag; later gains go to onFocusGained, and focus losses are
 * ignored.
 */
package searchpopup;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class PopupActivityBase extends AppCompatActivity {
    // region Properties
    private boolean attached = false;
    // endregion

    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        this.attached = true;
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState != null) {
            this.attached = savedInstanceState.getBoolean("was_attached", false);
        }
    }

    protected void onFocusGained() {
        /* do nothing */
    }

    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("was_attached", this.attached);
    }

    public final void onWindowFocusChanged(boolean hasFocus) {
        if (!hasFocus) return;

        if (this.attached) {
            onReattachFocusGained();
            this.attached = false;
            return;
        }

        onFocusGained();
    }

    protected void onReattachFocusGained() {
        /* do nothing */
    }
}
