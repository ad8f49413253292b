/*
 * Hosts the settings screen. It inflates the settings layout, sets up the toolbar, puts a new
 * SettingsFragment into the container and, on finishing, reports RESULT_OK with a custom exit
 * animation. Callers start it through launchForSources and get the result back with request code
 * 127. A long press on the toolbar copies the UUID from SearchComponents to the clipboard.
 */
package ru.yandex.searchlib.lamesearch;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.a.d;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import ru.yandex.searchlib.ResourceIds;
import ru.yandex.searchlib.SearchComponents;
import ru.yandex.searchlib.resources.BarResources;
import ru.yandex.searchlib.util.ViewFinder;

public class MainSettingsActivity extends d {

    /**
     * The caller's onActivityResult receives request code 127. Because finish() always sets
     * RESULT_OK, the result is OK whenever the screen closes through finish().
     */
    public static void launchForSources(Activity activity) {
        Intent intent = new Intent(activity, MainSettingsActivity.class);
        intent.putExtra("sources", true);
        activity.startActivityForResult(intent, 127);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(ResourceIds.layout.lannovo_settings_main);

        Toolbar toolbar = (Toolbar) ViewFinder.find(this, BarResources.BarIds.toolbar);
        a(toolbar);

        b().a().a(true);

        // The navigation icon acts like the back key, so it ends in finish() below and gets the
        // same result and exit animation.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        toolbar.setLongClickable(true);
        toolbar.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                final String uuid = SearchComponents.getUuidProvider().getUuid();
                // With no UUID, nothing is shown or copied, but the long click is still consumed
                // by returning true.
                if (uuid != null) {
                    final Toast toast = Toast.makeText(v.getContext(), "UUID in clipboard.", Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    ClipboardManager clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    clipboardManager.setPrimaryClip(ClipData.newPlainText("uuid", uuid));
                }
                return true;
            }
        });

        SettingsFragment fragment = new SettingsFragment();

        // replace removes any fragment already in the container, so the container holds only this
        // new SettingsFragment.
        getFragmentManager().beginTransaction()
                .replace(ResourceIds.id.settings_fragment_container, fragment)
                .commit();
    }

    @Override
    public void finish() {
        // The result must be set before super.finish() so that it is the one delivered to the
        // caller.
        setResult(RESULT_OK);
        super.finish();
        // This call takes effect only right after finish(). It swaps the default close animation
        // for the slide-out one.
        overridePendingTransition(ResourceIds.anim.lannovo_not_animate, ResourceIds.anim.lannovo_slide_out_left);
    }
}
