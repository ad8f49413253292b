/*
 * Long-click handler that copies the device UUID from the clid provider to the clipboard and shows
 * a centred toast confirming the copy. When no UUID is available, nothing is copied or shown.
 */
package ru.yandex.lannovo.settings;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import ru.yandex.searchlib.LannoVoFacade;

final class UuidCopyListener implements View.OnLongClickListener {
    /**
     * Used only to obtain the clipboard service.
     */
    final StandaloneBarSettingsActivity activity;

    UuidCopyListener(StandaloneBarSettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onLongClick(View v) {
        final String uuid = LannoVoFacade.getClidProvider().getDeviceUuid();
        if (uuid != null) {
            final Toast toast = Toast.makeText(v.getContext(), "UUID in clipboard.", Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();

            final ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setPrimaryClip(ClipData.newPlainText("uuid", uuid));
        }
        // Returns true even when the UUID is null, so the long press is always consumed.
        return true;
    }
}
