/*
 * A seek bar that reports where its thumb is, and a formatted value label, to a PositionAdapter
 * while the user drags it. A touch listener and a wrapping change listener both call start, update
 * and stop, and the tracking flag makes start and stop fire the adapter only once per gesture. The
 * adapter must be set before a touch begins, or that gesture is never tracked. Each listener
 * passed in is wrapped in DelegatingListener, so tracking keeps working alongside caller
 * callbacks.
 */
package ru.yandex.lannovo.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatSeekBar;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

public class PositionProviderSeekBar extends AppCompatSeekBar implements PositionProvider {

    private String labelFormat;
    public int minValue;
    public int maxValue;
    public boolean maxFixed;
    boolean tracking = false;
    PositionAdapter positionAdapter;
    private Drawable thumbDrawable;

    public PositionProviderSeekBar(final Context context) {
        super(context);
        initAttributes(context, null, 0);
    }

    public PositionProviderSeekBar(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs, 0);
    }

    public PositionProviderSeekBar(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs, defStyleAttr);
    }

    private void initAttributes(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        final TypedArray array = context.obtainStyledAttributes(attrs, ru.yandex.lannovo.widget.ext.R.styleable.LannovoPositionProviderSeekBar, defStyleAttr, 0);
        try {
            final String attrLabelFormat = array.getString(ru.yandex.lannovo.widget.ext.R.styleable.LannovoPositionProviderSeekBar_lannovo_labelFormat);
            // The format must accept a single int argument; the default "%d" turns progress 42
            // into "42".
            labelFormat = attrLabelFormat != null ? attrLabelFormat : "%d";
        } finally {
            array.recycle();
        }

        // Installs the delegating listener so position tracking works without an external listener
        setOnSeekBarChangeListener(null);

        setOnTouchListener(new OnTouchListener() {
            @Override
            public final boolean onTouch(final View v, final MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        startPositionTracking();
                        updatePosition();

                        break;

                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        stopPositionTracking();

                        break;

                    default:
                        break;
                }
                // Returning false leaves the touch unconsumed, so the seek bar still handles it
                // and moves the thumb.
                return false;
            }
        });

        // The label range starts as 0 to the current max, so by default the label shows raw
        // progress.
        minValue = 0;
        maxValue = getMax();
    }

    @Override
    public void setThumb(Drawable thumb) {
        super.setThumb(thumb);
        thumbDrawable = thumb;
    }

    @Override
    public void setOnSeekBarChangeListener(final OnSeekBarChangeListener onSeekBarChangeListener) {
        // Even a null listener gets wrapped, so tracking still runs while no callbacks are
        // forwarded.
        super.setOnSeekBarChangeListener(new DelegatingListener(onSeekBarChangeListener));
    }

    @Override
    public synchronized void setMax(final int max) {
        super.setMax(max);

        // When maxFixed is true, maxValue keeps its value and the label range no longer follows
        // the bar's max.
        if (!maxFixed) {
            maxValue = max;
        }
    }

    @Override
    public void setPositionAdapter(final PositionAdapter positionAdapter) {
        this.positionAdapter = positionAdapter;
    }

    private final class DelegatingListener implements OnSeekBarChangeListener {
        private final OnSeekBarChangeListener delegate;

        public DelegatingListener(final OnSeekBarChangeListener delegate) {
            this.delegate = delegate;
        }

        @Override
        public final void onProgressChanged(final SeekBar seekBar, final int progress, final boolean fromUser) {
            // Only user-driven changes move the label; progress set from code just reaches the
            // delegate.
            if (fromUser) {
                updatePosition();
            }
            if (delegate != null) {
                delegate.onProgressChanged(seekBar, progress, fromUser);
            }
        }

        @Override
        public final void onStartTrackingTouch(final SeekBar seekBar) {
            startPositionTracking();
            if (delegate != null) {
                delegate.onStartTrackingTouch(seekBar);
            }
        }

        @Override
        public final void onStopTrackingTouch(final SeekBar seekBar) {
            stopPositionTracking();
            if (delegate != null) {
                delegate.onStopTrackingTouch(seekBar);
            }
        }
    }

    final void startPositionTracking() {
        // ACTION_DOWN and onStartTrackingTouch can both arrive in one gesture; the flag lets only
        // the first call notify the adapter. With no adapter the flag stays false, so update and
        // stop do nothing.
        if (!tracking && positionAdapter != null) {
            positionAdapter.onTrackingStarted();
            tracking = true;
        }
    }

    final void updatePosition() {
        if (tracking && positionAdapter != null) {
            positionAdapter.onPositionChanged(this, getPositionX(), getPositionY(), getProgressAsCharSequence());
        }
    }

    final void stopPositionTracking() {
        if (tracking && positionAdapter != null) {
            positionAdapter.onTrackingStopped();
            tracking = false;
        }
    }

    private int getPositionX() {
        int x = 0;
        if (thumbDrawable != null) {
            final Rect bounds = thumbDrawable.getBounds();
            // Rect.centerX is (left + right) >> 1, so this gives the thumb's left edge: left 10,
            // right 31 gives 20 - 10 = 10. Padding is then added to move the value into the view's
            // coordinates.
            x = bounds.centerX() - (bounds.width() / 2);
        }

        return x + getPaddingLeft();
    }

    private int getPositionY() {
        int y = 0;
        if (thumbDrawable != null) {
            final Rect bounds = thumbDrawable.getBounds();
            // The top edge of the thumb, shifted by the top padding in the same way as x.
            y = bounds.top;
        }

        return y + getPaddingTop();
    }

    private CharSequence getProgressAsCharSequence() {
        // Raw progress on the 0 to getMax scale is passed to ProgressMath.scale with the minValue
        // to maxValue range, and the result is formatted with labelFormat.
        final int currentProgress = ru.yandex.lannovo.util.ProgressMath.scale(getProgress(), getMax(), minValue, maxValue);
        return String.format(labelFormat, currentProgress);
    }
}
