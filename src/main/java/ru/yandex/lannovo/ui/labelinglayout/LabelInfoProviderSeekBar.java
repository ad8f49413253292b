/*
 * A seek bar that, placed inside a LabelingLayout, shows its progress as formatted text in that
 * layout's popup while the user drags. When it is added, the layout hands it an adapter, and
 * through that adapter the bar reaches the layout's popup, offsets and enable flag. Progress is
 * mapped from 0..getMax() onto a display range and then formatted with a format string, which
 * defaults to "%d". The tracking flag is shared by the touch listener and the wrapping change
 * listener: each shows the popup when a touch starts and fades it when the touch stops, and user
 * progress changes move the label.
 */
package ru.yandex.lannovo.ui.labelinglayout;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.SeekBar;

import androidx.appcompat.widget.AppCompatSeekBar;

import labelinfo.LabelInfoAdapter;
import labelinfo.LabelInfoProviderView;
import ru.yandex.lannovo.widget.ext.WidgetAttributes;
import app.util2.RangeUtils;

public class LabelInfoProviderSeekBar extends AppCompatSeekBar implements LabelInfoProviderView {

    /**
     * Never null after construction, because a null format is replaced with "%d".
     */
    private String labelFormat;

    /**
     * Becomes true once setRange is called. From then on, setMax no longer overwrites rangeMax.
     */
    private boolean rangeSet;
    private int rangeMin;
    private int rangeMax;

    /**
     * Package-private so SeekBarTouchListener can read and flip it. Both that listener and the
     * change-listener wrapper check it, so the popup is shown or faded only once per gesture.
     */
    boolean tracking = false;
    private Drawable thumb;
    LabelInfoAdapter adapter;

    public LabelInfoProviderSeekBar(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        TypedArray array = context.obtainStyledAttributes(attrs, WidgetAttributes.labelFormatAttrs,
            0, 0);

        try {
            setLabelFormat(array.getString(0));
        } finally {
            array.recycle();
        }

        // Installs the forwarding wrapper even when there is no client listener, so the tracking
        // callbacks always reach the popup.
        setOnSeekBarChangeListener(null);
        setOnTouchListener(new SeekBarTouchListener(this));
        // With the default range 0..getMax(), the display range equals the raw progress range.
        rangeMin = 0;
        rangeMax = getMax();
    }

    /**
     * Gives the popup the label for maximum progress as its sizing text, which showAt measures
     * instead of the current label. The adapter must be a LabelingLayout.LayoutLabelInfoAdapter;
     * any other type throws ClassCastException at the cast.
     */
    private void updateLabel() {
        LabelInfoAdapter adapter = this.adapter;
        if (adapter == null) {
            return;
        }
        CharSequence text = getMaxLengthLabel();
        LabelingLayout layout = ((LabelingLayout.LayoutLabelInfoAdapter) adapter).labelingLayout;
        if (layout.popupLabelEnabled) {
            layout.popup.setLabelText(text);
        }
    }

    /**
     * Does nothing unless a touch is being tracked. Coordinates are relative to the layout: the
     * bar's left and top within its parent, plus the thumb offset, plus the layout's configured
     * label offsets.
     */
    final void showProgressLabel() {
        if (tracking && adapter != null) {
            int x = getPositionX();
            int y = getPositionY();
            CharSequence text = getProgressAsCharSequence();
            LabelingLayout layout = ((LabelingLayout.LayoutLabelInfoAdapter) adapter).labelingLayout;
            if (layout.popupLabelEnabled) {
                layout.popup.showAt(layout, getLeft() + x + layout.labelOffsetX,
                    getTop() + y + layout.labelOffsetY, text);
            }
        }
    }

    private String formatLabel(final int progress) {
        // Progress goes through RangeUtils.mapRange with raw bounds 0..getMax() and display bounds
        // rangeMin..rangeMax, and only then is formatted.
        int mappedProgress = RangeUtils.mapRange(progress, 0, getMax(), rangeMin, rangeMax);
        return String.format(labelFormat, mappedProgress);
    }

    private CharSequence getMaxLengthLabel() {
        return formatLabel(getMax());
    }

    private int getPositionX() {
        int x = 0;
        if (thumb != null) {
            Rect r = thumb.getBounds();
            // centerX minus half the width gives the thumb's left edge. For example, bounds 10..30
            // give 20 - 10 = 10. Thumb bounds exclude padding, so paddingLeft is added afterwards.
            x = r.centerX() - r.width() / 2;
        }
        x += getPaddingLeft();
        return x;
    }

    private int getPositionY() {
        int y = 0;
        if (thumb != null) {
            Rect r = thumb.getBounds();
            // showAt places the popup's bottom edge at this y, so the label sits above the thumb's
            // top.
            y = r.top;
        }
        y += getPaddingTop();
        return y;
    }

    private CharSequence getProgressAsCharSequence() {
        return formatLabel(getProgress());
    }

    public final void setRange(final int min, final int max) {
        this.rangeMin = min;
        this.rangeMax = max;
        this.rangeSet = true;

        updateLabel();
    }

    public void setLabelFormat(final String format) {
        labelFormat = format == null ? "%d" : format;
        updateLabel();
    }

    @Override
    public void setLabelInfoAdapter(final LabelInfoAdapter adapter) {
        this.adapter = adapter;
        updateLabel();
    }

    /**
     * Without an explicit range, the display maximum follows the raw maximum, so labels show raw
     * progress.
     */
    @Override
    public synchronized void setMax(final int value) {
        super.setMax(value);
        if (!rangeSet) {
            rangeMax = value;
            updateLabel();
        }
    }

    @Override
    public void setOnSeekBarChangeListener(final OnSeekBarChangeListener listener) {
        // Wraps every listener, including null, so the label logic runs before the client's
        // callback.
        super.setOnSeekBarChangeListener(new ForwardingSeekBarListener(listener));
    }

    @Override
    public void setThumb(final Drawable thumb) {
        super.setThumb(thumb);
        // Kept because the thumb bounds position the label. If this field stays null, the position
        // falls back to padding alone.
        this.thumb = thumb;
    }

    private final class ForwardingSeekBarListener implements OnSeekBarChangeListener {

        private final OnSeekBarChangeListener delegate;

        public ForwardingSeekBarListener(final OnSeekBarChangeListener delegate) {
            this.delegate = delegate;
        }

        @Override
        public final void onStartTrackingTouch(SeekBar seekBar) {
            if (!tracking && adapter != null) {
                LabelingLayout layout =
                        ((LabelingLayout.LayoutLabelInfoAdapter) adapter).labelingLayout;
                if (layout.popupLabelEnabled) {
                    layout.popup.showImmediately();
                }
                tracking = true;
            }

            if (delegate != null) {
                delegate.onStartTrackingTouch(seekBar);
            }
        }

        @Override
        public final void onStopTrackingTouch(SeekBar seekBar) {
            if (tracking && adapter != null) {
                LabelingLayout layout =
                        ((LabelingLayout.LayoutLabelInfoAdapter) adapter).labelingLayout;
                if (layout.popupLabelEnabled) {
                    layout.popup.fade(true);
                }
                tracking = false;
            }

            if (delegate != null) {
                delegate.onStopTrackingTouch(seekBar);
            }
        }

        @Override
        public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Only user-driven changes move the label. A programmatic setProgress leaves it in
            // place.
            if (fromUser) {
                showProgressLabel();
            }

            if (delegate != null) {
                delegate.onProgressChanged(seekBar, progress, fromUser);
            }
        }
    }
}
