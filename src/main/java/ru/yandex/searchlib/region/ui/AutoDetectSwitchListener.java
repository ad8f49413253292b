/*
 * Forwards each checked change of the auto-detect switch to the activity's presenter. The
 * presenter is read at call time, so it must be assigned before the first change fires.
 */
package ru.yandex.searchlib.region.ui;

import android.widget.CompoundButton;

final class AutoDetectSwitchListener implements CompoundButton.OnCheckedChangeListener {

    final RegionsActivity activity;

    AutoDetectSwitchListener(RegionsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        activity.presenter.onAutoDetectChanged(isChecked);
    }
}
