/*
 * Shows a rationale alert whose text comes from the string resource ids in the
 * "rationale_messages" argument and reports the user's choice to the hosting activity through
 * RationaleCallback. When the "show_settings" argument is true, the dialog offers a settings
 * button that calls onOpenSettings and a cancel button that ends in onRationaleCancelled via
 * onCancel. Otherwise a single button calls onRetryPermissions. The callback methods cast
 * getActivity() directly, and onActivityCreated makes that cast hold by rejecting a host that does
 * not implement the interface.
 */
package ru.yandex.lannovo.search.voice.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

import app.pkginfo.ArrayUtils;

import com.yandex.widget.R;

public final class RationaleDialog extends DialogFragment {
    public static final int NONE = 0;

    /**
     * Implemented by the host activity. Each method is reached from exactly one dialog path:
     * cancel, the settings button, or the retry button.
     */
    interface RationaleCallback {
        void onRationaleCancelled();

        void onOpenSettings();

        void onRetryPermissions();
    }

    final void retry() {
        ((RationaleCallback) getActivity()).onRetryPermissions();
    }

    final void openSettings() {
        ((RationaleCallback) getActivity()).onOpenSettings();
    }

    /**
     * Runs when the dialog is cancelled rather than dismissed, for example by the negative button
     * through CancelListener. The host is then told to give up.
     */
    @Override
    public final void onCancel(final DialogInterface dialog) {
        super.onCancel(dialog);
        ((RationaleCallback) getActivity()).onRationaleCancelled();
    }

    @Override
    public final Dialog onCreateDialog(final Bundle savedInstanceState) {
        // The array must be set by the caller. The dialog fails fast whenever ArrayUtils.isEmpty
        // holds for it.
        final int[] rationaleMessages = getArguments().getIntArray("rationale_messages");
        if (ArrayUtils.isEmpty(rationaleMessages)) {
            throw new IllegalArgumentException("Parameter must not be null: " + "rationale_messages");
        }
        final boolean rationaleWithSettings = getArguments().getBoolean("show_settings", false);
        final StringBuilder messageBuilder = new StringBuilder();
        // Joins the messages with a newline between entries and none after the last. For example,
        // two ids whose strings are "A" and "B" give "A\nB".
        for (int i = 0; i < rationaleMessages.length; ++i) {
            final int rationale = rationaleMessages[i];
            messageBuilder.append(getResources().getString(rationale));
            if (i < rationaleMessages.length - 1) {
                messageBuilder.append('\n');
            }
        }
        // Trimming drops any leading or trailing whitespace that the resource strings themselves
        // carry.
        final String message = messageBuilder.toString().trim();
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                .setMessage(message)
                .setCancelable(false);

        // The settings variant has two buttons. The plain variant has only the retry button, so it
        // offers no cancel button.
        if (rationaleWithSettings) {
            builder.setPositiveButton(R.string.lannovo_settings_label, new DialogInterface.OnClickListener() {
                @Override
                public final void onClick(final DialogInterface dialog, final int which) {
                    // Closes the dialog before handing control to the host, which starts the
                    // system settings screen.
                    dialog.dismiss();
                    openSettings();
                }
            }).setNegativeButton(R.string.voice_search_dialog_cancel_button, new CancelListener());
        } else {
            builder.setPositiveButton(R.string.lannovo_permission_rationale_button_ok, new DialogInterface.OnClickListener() {
                @Override
                public final void onClick(final DialogInterface dialog, final int which) {
                    // Closes the dialog first so that the host's new permission request is not
                    // shown behind it.
                    dialog.dismiss();
                    retry();
                }
            });
        }

        final AlertDialog dialog = builder.create();
        // Stops taps outside the dialog from cancelling it, so the user must choose one of the
        // buttons.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    @Override
    public final void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Checked here so that a host lacking RationaleCallback fails at attach time instead of at
        // the first button press.
        if (!(getActivity() instanceof RationaleCallback)) {
            throw new IllegalStateException("Activity must implement " +
                    RationaleCallback.class.getSimpleName());
        }
    }

    /**
     * Calls cancel rather than dismiss, so that onCancel runs and forwards onRationaleCancelled to
     * the host.
     */
    static final class CancelListener implements DialogInterface.OnClickListener {
        CancelListener() {
        }

        @Override
        public final void onClick(final DialogInterface dialog, final int which) {
            dialog.cancel();
        }
    }
}
