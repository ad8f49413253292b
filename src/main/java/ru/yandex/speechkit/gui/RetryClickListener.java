/*
 * The first retry tap logs the retry, stops any phrase spotter and opens a new SpeakFragment;
 * later taps do nothing while retryPending stays false.
 */
package ru.yandex.speechkit.gui;

import android.view.View;

import ru.yandex.speechkit.RecognizerUiEvents;

final class RetryClickListener implements View.OnClickListener {

    final ErrorFragment fragment;

    @Override
    public void onClick(final View view) {
        if (fragment.retryPending) {

            // Cleared first, so taps on both the retry text and the container cannot switch
            // screens twice.
            fragment.retryPending = false;

            RecognizerUiEvents.logRetry();

            if (fragment.recognizer != null) {
                fragment.recognizer.stop();
            }
            FragmentReplacer.showFragment(fragment.getActivity(),
                    SpeakFragment.newInstance(), SpeakFragment.FRAGMENT_NAME);
        }
    }

    RetryClickListener(ErrorFragment fragment) {
        this.fragment = fragment;
    }
}
