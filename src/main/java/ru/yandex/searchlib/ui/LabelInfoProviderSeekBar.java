/*
 * Seek bar that reports its thumb position and a formatted value to a LabelInfoAdapter so the
 * adapter can draw a floating label. A touch listener shows the label on press and hides it on
 * release or cancel, and a wrapped change listener moves the label on user-driven progress changes
 * before passing events to the client's listener. The shown value is the progress scaled from
 * 0..getMax() onto minLabelValue..maxLabelValue and formatted with labelFormat. maxLabelValue
 * formatted alone is also handed to the adapter as the label's measuring text.
 */
package ru.yandex.searchlib.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatSeekBar;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import ru.yandex.searchlib.math.MathUtils;
import ru.yandex.searchlib.widget.ext.R;

public class LabelInfoProviderSeekBar extends AppCompatSeekBar implements LabelInfoProviderView {
    /** The label provider for the seekbar */
    @Nullable
    LabelInfoAdapter labelInfoAdapter;
    /** The format template for the label */
    private String labelFormat;

    /** The seekbar's thumb. */
    private Drawable thumb;

    /** Whether the label is currently shown */
    boolean labelShown = false;

    /** When set, setMax does not change the maximal label value */
    public boolean maxLocked;

    /**
     * Bounds of the value range the progress is scaled onto; set to 0 and the initial max during
     * construction.
     */
    public int minLabelValue;
    public int maxLabelValue;

    public LabelInfoProviderSeekBar(final Context context) {
        super(context);
        initAttributes(context, null, 0);
    }

    public LabelInfoProviderSeekBar(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs, 0);
    }

    public LabelInfoProviderSeekBar(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs, defStyleAttr);
    }


    private void initAttributes(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.LannovoPositionProviderSeekBar,
                defStyleAttr, 0);
        try {
            final String labelFormat = a.getString(R.styleable.LannovoPositionProviderSeekBar_lannovo_labelFormat);
            // The format is always given one int argument, so a missing attribute falls back to
            // plain decimal output.
            this.labelFormat = labelFormat == null ? "%d" : labelFormat;
        } finally {
            a.recycle();
        }

        // always intercept as opposed to SeekBar
        setOnSeekBarChangeListener(null);

        // Returning false leaves the event to the normal SeekBar handling, so dragging still
        // works; the label appears on press even before the progress changes.
        setOnTouchListener(new OnTouchListener() {
            @Override
            public final boolean onTouch(final View v, final MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        showLabel();
                        updateLabel();
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        hideLabel();
                        break;
                }
                return false;
            }
        });
        minLabelValue = 0;
        maxLabelValue = getMax();
    }

    @Override
    public void setThumb(final Drawable thumb) {
        super.setThumb(thumb);
        // The field has no initializer, so a thumb stored while the superclass constructor runs is
        // not reset afterwards; a null thumb puts the label at the padding corner.
        this.thumb = thumb;
    }

    @Override
    public void setOnSeekBarChangeListener(final OnSeekBarChangeListener l) {
        // Every listener, including the null passed from initAttributes, is wrapped, so label
        // updates happen even when no client listener is ever set.
        super.setOnSeekBarChangeListener(new ListenerDelegate(l));
    }

    @Override
    public synchronized void setMax(final int max) {
        super.setMax(max);
        // With maxLocked set, the progress range changes but the label range stays, so the same
        // position then maps to a different label value.
        if (!maxLocked) {
            this.maxLabelValue = max;
            updateMaxLabel();
        }
    }

    @Override
    public void setLabelInfoAdapter(@Nullable final LabelInfoAdapter labelInfoAdapter) {
        this.labelInfoAdapter = labelInfoAdapter;
        // A newly attached adapter gets the measuring text at once, before any label is shown.
        updateMaxLabel();
    }

    final void showLabel() {
        // Both ACTION_DOWN and onStartTrackingTouch call this; the flag lets only the first call
        // reach the adapter.
        if (!labelShown && labelInfoAdapter != null) {
            labelInfoAdapter.showLabel();
            labelShown = true;
        }
    }


    final void updateLabel() {
        if (labelShown && labelInfoAdapter != null) {
            // Coordinates are relative to this view, padding included; the adapter adds the view's
            // own left and top.
            labelInfoAdapter.showLabelAt(this, getPositionX(), getPositionY(), getProgressAsCharSequence());
        }
    }

    /**
     * Hide the label (by calling a {@link LabelInfoAdapter})
     */
    final void hideLabel() {
        if (labelShown && labelInfoAdapter != null) {
            labelInfoAdapter.hideLabel();
            labelShown = false;
        }
    }

    private int getPositionX() {
        int x = 0;
        if (thumb != null) {
            Rect bounds = thumb.getBounds();
            // This works out to the thumb's left edge, e.g. bounds 10..31 give centerX 20 minus 21
            // / 2 = 10.
            x = bounds.centerX() - bounds.width() / 2;
        }
        return x + getPaddingLeft();
    }

    private int getPositionY() {
        int y = 0;
        if (thumb != null) {
            // The thumb's top edge is used so the adapter can place the label above the thumb.
            y = thumb.getBounds().top;
        }
        return y + getPaddingTop();
    }

    /**
     * Get the progress formatted into a {@link CharSequence}, scaled into the range between
     * {@link #minLabelValue} and {@link #maxLabelValue}.
     * @return {@link CharSequence} representation of the seekbar's current position
     */
    private CharSequence getProgressAsCharSequence() {
        return formatLabel(getProgress());
    }

    private CharSequence formatLabel(final int i) {
        int value = MathUtils.scale(i, getMax(), minLabelValue, maxLabelValue);
        return String.format(labelFormat, value);
    }

    /**
     * Get maximal possible length label, formatted into a {@link CharSequence}.
     * @return the {@link CharSequence} representation of {@link #maxLabelValue}
     */
    private CharSequence getMaxLengthLabel() {
        // The unscaled top of the label range is formatted, which LabelingLayout uses to size its
        // popup.
        return String.format(labelFormat, maxLabelValue);
    }

    /**
     * Update the label of the maximum
     */
    public final void updateMaxLabel() {
        if (labelInfoAdapter != null) {
            labelInfoAdapter.setLabelText(getMaxLengthLabel());
        }
    }

    private final class ListenerDelegate implements OnSeekBarChangeListener {
        @Nullable
        private final OnSeekBarChangeListener l;

        public ListenerDelegate(@Nullable final OnSeekBarChangeListener l) {
            this.l = l;
        }

        @Override
        public final void onProgressChanged(final SeekBar seekBar, final int progress, final boolean fromUser) {
            // Programmatic progress changes do not move the label; only drags by the user do.
            if (fromUser) {
                updateLabel();
            }
            if (l != null) {
                l.onProgressChanged(seekBar, progress, fromUser);
            }
        }

        @Override
        public final void onStartTrackingTouch(final SeekBar seekBar) {
            showLabel();
            if (l != null) {
                l.onStartTrackingTouch(seekBar);
            }
        }

        @Override
        public final void onStopTrackingTouch(final SeekBar seekBar) {
            hideLabel();
            if (l != null) {
                l.onStopTrackingTouch(seekBar);
            }
        }
    }
}
