/*
 * Runs when the dialog's slide-in animation ends, and then logs the event and puts a new
 * DefaultSpeakFragment into the dialog.
 */
package ru.yandex.speechkit.gui;

import android.animation.AnimatorListenerAdapter;
import android.animation.Animator;

import ru.yandex.speechkit.RecognizerUiEvents;

final class DialogHideListener extends AnimatorListenerAdapter {
    final RecognizerDialog dialog;

    DialogHideListener(RecognizerDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // Cancel or confirm during the slide-in sets isClosing, and returning here keeps the speak
        // screen from opening in a dialog that is being dismissed.
        if (dialog.isClosing()) {
            return;
        }

        RecognizerUiEvents.logAnimationDialogAfterPresent();
        FragmentReplacer.showFragment(
            dialog.activity,
            new DefaultSpeakFragment(),
            DefaultSpeakFragment.FRAGMENT_NAME
        );
    }
}
