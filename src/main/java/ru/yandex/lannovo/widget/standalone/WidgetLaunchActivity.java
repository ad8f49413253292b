/*
 * Routes a launcher tap: a deeplink saved by WidgetInAppUpdateActivity wins and is opened;
 * otherwise the activity looks up placed widgets and the location permission and either opens the
 * settings of a widget or starts WidgetSplashActivity with a variant. It always finishes itself,
 * so it never stays on the back stack.
 */
package ru.yandex.lannovo.widget.standalone;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;

import androidx.appcompat.app.AppCompatActivity;

import widget.standalone.WidgetModule;

import ru.yandex.searchlib.LannoVoFacade;
import ru.yandex.lannovo.splash.WidgetSplashActivity;
import ru.yandex.lannovo.widget.ext.WidgetUtils;

import app.pkginfo.ArrayUtils;
import app.util2.PermissionUtils;

import app.deeplink.LannovoLink;

import app.widget.pin.WidgetPinManager;

public class WidgetLaunchActivity extends AppCompatActivity {

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        boolean pinSupported = WidgetPinManager.isPinSupported(this);

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        String savedDeeplink = preferences.getString("deeplink_for_next_launch", null);
        // The key is removed before startActivity, so the deeplink is replayed only once.
        if (savedDeeplink != null) {
            LannovoLink link = LannovoLink.fromUri(Uri.parse(savedDeeplink));
            link.addParam("fromOnboarding", String.valueOf(true));
            Intent intent = link.buildIntent(this);
            PreferenceManager.getDefaultSharedPreferences(this)
                    .edit().remove("deeplink_for_next_launch").apply();
            startActivity(intent);
            finish();
            return;
        }

        WidgetModule widgetModule = LannoVoFacade.getWidgetModule();
        // widgetIds is null when LannoVo has no widget module.
        int[] widgetIds =
                widgetModule != null ?
                        WidgetUtils.getWidgetIds(this, widgetModule.getWidgetInfo().getProviderClass())
                        : null;
        String variant = null;

        boolean askLocationPermission = false;
        // Below API 23 (Android M) runtime permissions do not apply, so askLocationPermission
        // stays false there.
        boolean needLocationPermission = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
        if (needLocationPermission && !PermissionUtils
                .hasPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
            askLocationPermission = true;
        }

        // Four outcomes: widgets without the permission give "permissions"; widgets with the
        // permission open settings with no splash; with no widgets, pin support gives
        // "auto_install" or "auto_install_with_permissions", and no pin support gives
        // "manual_install".
        if (!ArrayUtils.isEmpty(widgetIds)) {
            if (askLocationPermission) {
                variant = "permissions";
            } else {
                // The last id is used, for example ids {12, 40} open the settings of widget 40.
                int id = widgetIds[widgetIds.length - 1];
                Intent widgetSettings = LannovoLink.settings(id).buildIntent(this);
                startActivity(widgetSettings);
            }
        } else {
            if (pinSupported) {
                if (!askLocationPermission) {
                    variant = "auto_install";
                } else {
                    variant = "auto_install_with_permissions";
                }
            } else {
                variant = "manual_install";
            }
        }

        if (variant != null) { // show splash screen
            // NEW_TASK with CLEAR_TASK starts the splash in a cleared task, so screens left in the
            // old task do not stay behind it.
            startActivity(new Intent(this, WidgetSplashActivity.class)
                                  .putExtra("variant", variant)
                                  .putExtra("start_from", "start_from_icon")
                                  .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        }

        finish();
    }
}
