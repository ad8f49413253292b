/*
 * Row view holder for the element list: it finds the title, icon, summary and checkbox views in
 * the item layout once at construction. bind fills the title and hides the icon and summary when
 * they are null.
 */
package ru.yandex.lannovo.widget.ext.preferences;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.yandex.widget.R;

import app.drag.CenteredOvalDrawable;
import app.util2.ViewUtils2;

public abstract class ElementViewHolder extends RecyclerView.ViewHolder {
    protected final TextView titleView;
    protected final ImageView iconView;
    protected final TextView summaryView;
    protected final CompoundButton checkBox;

    public ElementViewHolder(View itemView) {
        super(itemView);
        titleView = (TextView) ViewUtils2.findChildView(itemView, R.id.text);
        iconView = (ImageView) ViewUtils2.findChildView(itemView, R.id.item_icon);
        summaryView = (TextView) ViewUtils2.findChildView(itemView, R.id.summary);
        checkBox = (CompoundButton) ViewUtils2.findChildView(itemView, R.id.checkbox);
        ViewUtils2.findChildView(itemView, R.id.drag_handle);
    }

    /**
     * GONE rather than INVISIBLE, so a missing icon or summary frees its space for the title. The
     * checkbox is not set here.
     */
    public final void bind(@Nullable CenteredOvalDrawable icon, @NonNull String title, @Nullable String summary) {
        if (icon != null) {
            iconView.setVisibility(View.VISIBLE);
            iconView.setImageDrawable(icon);
        } else {
            iconView.setVisibility(View.GONE);
        }
        titleView.setText(title);
        if (summary != null) {
            summaryView.setVisibility(View.VISIBLE);
            summaryView.setText(summary);
        } else {
            summaryView.setVisibility(View.GONE);
        }
    }
}
