/*
 * A switch preference whose title may wrap onto a second line and then ends with an ellipsis,
 * instead of being held to one line.
 */
package ru.yandex.searchlib.preferences;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.preference.PreferenceViewHolder;
import androidx.preference.SwitchPreferenceCompat;

import app.util2.ViewUtils2;

public class MultilineSwitchPreference extends SwitchPreferenceCompat {

    public MultilineSwitchPreference(Context context) {
        super(context);
        W();
    }

    public MultilineSwitchPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        W();
    }

    public MultilineSwitchPreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        W();
    }

    public MultilineSwitchPreference(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        W();
    }

    @Override
    public final void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        // The platform title id is looked up under the item view after the superclass bind has
        // filled in the title text.
        TextView titleView = (TextView) ViewUtils2.findChildView(holder.itemView, android.R.id.title);
        // setSingleLine(false) lifts the line limit, so the two-line cap must be set after it.
        titleView.setSingleLine(false);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setMaxLines(2);
    }
}
