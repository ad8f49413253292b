/*
 * Checks for an in-app update as soon as it is created and then finishes, carrying along any
 * deeplink it was launched with. A completed update stores the deeplink under
 * "deeplink_for_next_launch", which WidgetLaunchActivity replays once on its next start; any other
 * result opens the deeplink right away with fromOnboarding=true.
 */
package ru.yandex.lannovo.widget.standalone;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.yandex.widget.R;

import ru.yandex.searchlib.LannoVoFacade;

import report.bridge.LannovoReporter;

import app.deeplink.LannovoLink;

public class WidgetInAppUpdateActivity extends Activity {

    private InAppUpdateManager updateManager;

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.in_app_update_activity);

        LannovoReporter reporter = new LannovoReporter(LannoVoFacade.getStatistics());
        updateManager = new InAppUpdateManager(this, reporter);

        updateManager.checkForUpdate(new InAppUpdateManager.UpdateResultCallback() {
            @Override
            public void onResult(boolean hasSuccessfulUpdate) {
                if (hasSuccessfulUpdate) {
                    SharedPreferences preferences =
                            PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                    preferences.getBoolean("new_app_available", false);
                }

                finishWithDeeplink(!hasSuccessfulUpdate);
            }
        });
    }

    final void finishWithDeeplink(boolean openDeeplinkNow) {
        Intent intent = getIntent();
        Uri deeplink = intent.getData();
        // Without launch data there is nothing to open or store, and the activity just finishes.
        if (deeplink != null) {
            if (openDeeplinkNow) {
                LannovoLink link = LannovoLink.fromUri(deeplink);
                link.addParam("fromOnboarding", String.valueOf(true));
                startActivity(link.buildIntent(this));
            } else {
                SharedPreferences preferences =
                        PreferenceManager.getDefaultSharedPreferences(this);
                preferences.edit().putString("deeplink_for_next_launch", deeplink.toString())
                        .apply();
            }
        }

        finish();
    }

    @Override
    protected final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a cancelled result for request code 251 is reported as "cancel"; every result still
        // opens the deeplink now and finishes.
        if (requestCode == 251 && resultCode == RESULT_CANCELED) {
            updateManager.reportState("cancel");
        }
        finishWithDeeplink(true);
    }
}
