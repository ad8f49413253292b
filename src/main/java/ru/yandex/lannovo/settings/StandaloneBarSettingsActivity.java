/*
 * Settings screen that hosts LannoVoSettingsFragment. A long press on the toolbar copies the
 * device UUID through UuidCopyListener. Closing always reports RESULT_OK to the caller and slides
 * out to the left.
 */
package ru.yandex.lannovo.settings;

import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;

import com.yandex.widget.R;

import lannovo.settings2.SettingsActivity;
import lannovo.settings2.LannoVoSettingsFragment;

import app.util2.ViewUtils2;

public class StandaloneBarSettingsActivity extends SettingsActivity {
    @Override
    protected final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final Toolbar toolbar = (Toolbar) ViewUtils2.findActivityView(this, R.id.toolbar);
        // Makes the toolbar accept long presses so that the UUID copy listener can fire.
        toolbar.setLongClickable(true);
        toolbar.setOnLongClickListener(new UuidCopyListener(this));

        final LannoVoSettingsFragment fragment = new LannoVoSettingsFragment();
        final FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.settings_fragment_container, fragment, null);
        fragmentTransaction.commit();
    }

    @Override
    public final void finish() {
        // The result is set before super.finish, so the caller receives OK however the screen is
        // closed.
        setResult(RESULT_OK);
        super.finish();
        overridePendingTransition(R.anim.lannovo_not_animate, R.anim.lannovo_slide_out_left);
    }
}
