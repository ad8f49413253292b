package ru.yandex.speechkit.gui;

import android.animation.Animator;

import ru.yandex.speechkit.RecognizerUiEvents;

/**
 * Runs when the show animation ends and opens the speak screen, unless the dialog started closing
 * while it slid in.
 */
final class DialogHideListener extends AnimationEndAdapter {
    final RecognizerDialog dialog;

    DialogHideListener(RecognizerDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        if (dialog.isClosing()) {
            return;
        }

        RecognizerUiEvents.onDialogShown();
        FragmentReplacer.showFragment(
            dialog.activity,
            new SpeakFragment(),
            DefaultSpeakFragment.FRAGMENT_NAME
        );
    }
}
