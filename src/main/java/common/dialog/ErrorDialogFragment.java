/*
 * Wraps a ready-made AlertDialog in a DialogFragment so that the fragment manager shows it.
 * newInstance stores the dialog and an optional cancel listener. onCreateDialog hands back that
 * dialog, and onCancel forwards cancellation to the listener.
 */
package common.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.os.Bundle;

import internal.Checks;

public final class ErrorDialogFragment extends DialogFragment {
    private Dialog dialog = null;
    private DialogInterface.OnCancelListener cancelListener = null;
    private AlertDialog fallbackDialog = null;

    /**
     * Throws NullPointerException for a null dialog. The dialog's own cancel and dismiss listeners
     * are cleared, so cancellation reaches the caller only through onCancel. A null listener
     * leaves cancelListener null.
     */
    public static ErrorDialogFragment newInstance(AlertDialog dialog, DialogInterface.OnCancelListener
            onCancelListener) {
        ErrorDialogFragment fragment = new ErrorDialogFragment();
        if (dialog == null) {
            throw new NullPointerException("Cannot display null dialog");
        } else {
            dialog.setOnCancelListener(null);
            dialog.setOnDismissListener(null);
            fragment.dialog = dialog;
            if (onCancelListener != null) {
                fragment.cancelListener = onCancelListener;
            }

            return fragment;
        }
    }

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        if (this.cancelListener != null) {
            this.cancelListener.onCancel(dialogInterface);
        }

    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog result;
        if (this.dialog != null) {
            result = this.dialog;
        } else {
            // With no stored dialog, as for an instance not built by newInstance, the fragment
            // stops showing a dialog and returns one empty AlertDialog, created once and then
            // reused.
            this.setShowsDialog(false);
            if (this.fallbackDialog == null) {
                Activity activity = this.getActivity();
                Checks.checkNotNull(activity);
                AlertDialog created = (new AlertDialog.Builder(activity)).create();
                this.fallbackDialog = created;
            }

            result = this.fallbackDialog;
        }

        return result;
    }

    @Override
    public final void show(FragmentManager manager, String tag) {
        super.show(manager, tag);
    }
}
