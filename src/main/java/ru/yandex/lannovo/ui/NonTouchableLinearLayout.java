package ru.yandex.lannovo.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/** Linear layout that does not pass its pressed state on to its children */
public class NonTouchableLinearLayout extends LinearLayout {
    public NonTouchableLinearLayout(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Empty override, so children never take on this layout's pressed state and don't highlight
     * together with it.
     */
    @Override
    protected final void dispatchSetPressed(final boolean pressed) {
    }
}
