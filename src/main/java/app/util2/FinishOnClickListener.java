/*
 * Click listener that finishes the activity it was built with, whatever view is clicked;
 * ToolbarSetup attaches it to the navigation icon.
 */
package app.util2;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

final class FinishOnClickListener implements View.OnClickListener {

    final AppCompatActivity activity;

    FinishOnClickListener(AppCompatActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.finish();
    }
}
