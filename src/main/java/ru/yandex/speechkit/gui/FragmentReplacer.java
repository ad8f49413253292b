/*
 * Swaps a fragment into the recognizer dialog's content container, doing nothing once the host
 * activity is finishing or destroyed.
 */
package ru.yandex.speechkit.gui;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.yandex.widget.R;

final class FragmentReplacer {

    static void showFragment(final FragmentActivity activity,
                             final Fragment fragment, final String fragmentName) {
        // The non-short-circuit | evaluates both checks; either being true skips the transaction.
        if (activity.isFinishing() | activity.isDestroyed()) {
            return;
        }
        final FragmentManager manager = activity.getSupportFragmentManager();
        final FragmentTransaction transaction = manager.beginTransaction();
        transaction.replace(R.id.recognizer_dialog_content_container, fragment, fragmentName);
        // Allowing state loss lets the swap run even after the activity saved its state, for
        // example from a spotter callback.
        transaction.commitAllowingStateLoss();
    }

}
