/*
 * Makes the activity's toolbar its support action bar, with an up arrow whose tap finishes the
 * activity.
 */
package app.util2;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.yandex.widget.R;

public final class ToolbarSetup {

    public static void setupToolbar(AppCompatActivity aActivity) {
        Toolbar toolbar;
        // This throws IllegalArgumentException if the current layout has no toolbar view.
        toolbar = (Toolbar) ViewUtils2.findActivityView(aActivity, R.id.toolbar);

        aActivity.setSupportActionBar(toolbar);
        aActivity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        toolbar.setNavigationOnClickListener(new FinishOnClickListener(aActivity));
    }

}
