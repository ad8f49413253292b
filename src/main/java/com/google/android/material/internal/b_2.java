/*
 * Accessibility support for a CheckableImageButton. Events carry the button's checked state, and
 * the node info receives its a() value and checked state after the base handling runs.
 */
package com.google.android.material.internal;

import android.view.View;
import android.view.accessibility.AccessibilityEvent;

final class b_2 extends androidx.core.view.a_2 {
    final CheckableImageButton d;

    b_2(CheckableImageButton checkableButton) {
        this.d = checkableButton;
    }

    @Override
    public final void d(View host, AccessibilityEvent event) {
        super.d(host, event);
        event.setChecked(d.isChecked());
    }

    @Override
    public final void e(View host, androidx.core.view.accessibility.e_2 info) {
        super.e(host, info);
        CheckableImageButton checkableButton = this.d;
        info.D(checkableButton.a());
        info.E(checkableButton.isChecked());
    }
}
