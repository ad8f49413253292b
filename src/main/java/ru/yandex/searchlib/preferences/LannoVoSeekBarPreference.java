/*
 * Stores an int chosen on a seek bar that moves in whole steps between a configured minimum and
 * maximum. The constructor reads style attributes by index and then builds a ProgressRange that
 * converts between the stored value and the bar's progress. onBindViewHolder sets up the bar, the
 * optional range captions and the label container from those fields. A user drag goes through
 * onSeekBarProgressChanged, which asks the change listener before keeping the new value. setValue
 * updates the range, persists the value and requests a rebind.
 */
package ru.yandex.searchlib.preferences;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

import com.yandex.widget.R;

import app.util2.RangeUtils;
import ru.yandex.lannovo.ui.labelinglayout.LabelInfoProviderSeekBar;
import ru.yandex.lannovo.ui.labelinglayout.LabelingLayout;
import ru.yandex.lannovo.widget.ext.WidgetAttributes;

public class LannoVoSeekBarPreference extends Preference {

    private boolean popupLabelEnabled;
    private boolean showRange;
    private int minValue;
    private int maxValue;
    private int step;
    private String labelFormat;
    private String valueFormat = "%d";
    private int labelTextAppearance;

    private ProgressRange range;

    public LannoVoSeekBarPreference(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        setLayoutResource(R.layout.lannovo_seekbar_preference);
        // Both the default style attribute and the default style resource feed the lookup. The
        // finally block recycles the TypedArray even if reading an attribute throws.
        final TypedArray a = context.obtainStyledAttributes(attrs, WidgetAttributes.layoutAttrs, defStyle, defStyleRes);
        try {
            readAttributes(a);
        } finally {
            a.recycle();
        }
        // The range is built only after readAttributes, because it needs min, max and step. Its
        // initial value is 0 clamped into [min, max].
        range = new ProgressRange(minValue, maxValue, step);
    }

    public LannoVoSeekBarPreference(Context context) {
        this(context, null);
    }

    public LannoVoSeekBarPreference(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.lannovoSeekBarPreferenceStyle);
    }

    public LannoVoSeekBarPreference(Context context, AttributeSet attrs, int defStyle) {
        this(context, attrs, defStyle, R.style.Lannovo_SeekBarPreferenceStyle);
    }

    private void readAttributes(TypedArray a) {
        // The indices are positions in WidgetAttributes.layoutAttrs and must match that array's
        // order. Without attributes the defaults are min 0, max 100 and step 1.
        popupLabelEnabled = a.getBoolean(7, false);
        showRange = a.getBoolean(8, false);
        minValue = a.getInteger(6, 0);
        maxValue = a.getInteger(1, 100);
        step = a.getInteger(3, 1);
        // getString returns null for an unset attribute, so the fallback keeps String.format for
        // the range captions from getting a null format.
        valueFormat = a.getString(9);
        if (valueFormat == null) {
            valueFormat = "%d";
        }
        labelFormat = a.getString(4);
        // -1 marks that no text appearance was given, and onBindViewHolder tests for it.
        labelTextAppearance = a.getResourceId(5, -1);
    }

    @Override
    public final void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);

        LabelInfoProviderSeekBar seekBar = (LabelInfoProviderSeekBar) holder.findViewById(R.id.seek_bar);
        seekBar.setRange(minValue, maxValue);
        seekBar.setLabelFormat(labelFormat);
        // The bar's maximum is the number of steps, not the maximum value. For example, min 0, max
        // 100 and step 10 give a bar from 0 to 10.
        seekBar.setMax(range.getSteps());
        // The listener object is the same on every bind, so if a reused bar still carries it, this
        // call matches the stored progress and the listener returns without acting.
        seekBar.setProgress(range.getProgress());
        seekBar.setOnSeekBarChangeListener(seekBarListener);

        final View rangeCaption = holder.findViewById(R.id.seek_bar_range_container);
        if (showRange) {
            rangeCaption.setVisibility(View.VISIBLE);
            ((TextView) holder.findViewById(R.id.min_value)).setText(String.format(valueFormat, minValue));
            ((TextView) holder.findViewById(R.id.max_value)).setText(String.format(valueFormat, maxValue));
        } else {
            rangeCaption.setVisibility(View.GONE);
        }

        LabelingLayout seekBarContainer = (LabelingLayout) holder.findViewById(R.id.seekbar_container);
        seekBarContainer.setPopupLabelEnabled(popupLabelEnabled);
        // The appearance is set only when an attribute gave one; otherwise the container keeps its
        // own.
        if (labelTextAppearance != -1) {
            seekBarContainer.setLabelTextAppearance(labelTextAppearance);
        }

        holder.itemView.setBackground(null);
    }

    @Override
    protected final void onSetInitialValue(boolean restorePersistedValue, Object defaultValue) {
        int newValue;
        if (restorePersistedValue) {
            // With nothing persisted, the range's current value (the clamped start value) is used.
            newValue = getPersistedInt(range.getValue());
        } else {
            // Requires defaultValue to be an Integer, because the cast and unboxing fail on
            // anything else, including null.
            newValue = (Integer) defaultValue;
        }
        setValue(newValue);
    }

    public final void setValue(int value) {
        // Only a real change persists the value and calls notifyChanged, which leads to a rebind
        // of the bar.
        if (value != range.getValue()) {
            range.setValue(value);
            persistInt(value);
            notifyChanged();
        }
    }

    private final SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            onSeekBarProgressChanged(seekBar);
        }

        @Override
        public final void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public final void onStopTrackingTouch(SeekBar seekBar) {
        }
    };

    /**
     * If the change listener rejects the new value, the model is restored before the seek bar. The setProgress call
     * then re-enters this method, and the equality check returns at once.
     */
    final void onSeekBarProgressChanged(SeekBar seekBar) {
        // Comparing with the stored progress also filters the callbacks the bar fires for
        // programmatic setProgress calls.
        int prevProgress = range.getProgress();
        if (seekBar.getProgress() == prevProgress) {
            return;
        }
        // The range is updated first so that callChangeListener receives the mapped value rather
        // than the raw progress.
        range.setProgress(seekBar.getProgress());
        if (!callChangeListener(range.getValue())) {
            range.setProgress(prevProgress);
            seekBar.setProgress(prevProgress);
        }
    }

    /**
     * Keeps a value in [min, max] and a progress in [0, steps] in step with each other. Each
     * setter clamps its own input and derives the other number through RangeUtils.mapRange.
     */
    private static final class ProgressRange {
        private final int min;
        private final int max;

        private int steps;
        private int progress;
        private int value;

        public ProgressRange(int min, int max, int step) {
            this.min = min;
            this.max = max;
            // Integer division, so a remainder is dropped: min 0, max 10 and step 3 give 3 steps.
            // A step of 0 throws ArithmeticException.
            steps = (max - min) / step;

            // Because setValue clamps, a minimum of 10 makes the start value 10, not 0.
            setValue(0);
        }

        public final int getSteps() {
            return steps;
        }

        public final int getProgress() {
            return progress;
        }

        public final int getValue() {
            return value;
        }

        public final void setProgress(int progress) {
            this.progress = RangeUtils.clamp(progress, 0, steps);
            value = RangeUtils.mapRange(progress, 0, steps, min, max);
        }

        public final void setValue(int value) {
            this.value = RangeUtils.clamp(value, min, max);
            progress = RangeUtils.mapRange(this.value, min, max, 0, steps);
        }
    }
}
