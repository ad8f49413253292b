/*
 * Binds one OrderElement to a list row: the element's icon is drawn inside a colored oval, the
 * title comes from its ElementProvider, and the checkbox shows and reports its selection. Checkbox
 * changes go to the OnItemCheckedListener passed in, keyed by the holder's current adapter
 * position.
 */
package ru.yandex.lannovo.widget.ext.preferences.informersorder;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.CompoundButton;

import androidx.core.content.ContextCompat;

import com.yandex.widget.R;

import app.drag.CenteredOvalDrawable;
import ru.yandex.lannovo.widget.ext.preferences.ElementListAdapter;
import app.widget.ElementProvider;

final class ElementViewHolder extends ru.yandex.lannovo.widget.ext.preferences.ElementViewHolder {
    ElementViewHolder(View view) {
        super(view);
    }

    void bindElement(OrderElement element, final ElementListAdapter.OnItemCheckedListener listener) {
        Context context = iconView.getContext();
        ElementProvider elementProvider = element.getElement();
        int iconRes = elementProvider.getIcon();
        int background = elementProvider.getBackgroundColor(context);
        Drawable icon = ContextCompat.getDrawable(context, iconRes);
        int iconSize = context.getResources()
                .getDimensionPixelSize(R.dimen.lannovo_widget_preview_element_icon_size);
        // The icon gets the smaller icon dimension as its bounds, while the wrapping oval drawable
        // reports the full size as its intrinsic width and height.
        icon.setBounds(0, 0, iconSize, iconSize);
        CenteredOvalDrawable drawable = new CenteredOvalDrawable(icon, background);
        int drawableSize = context.getResources()
                .getDimensionPixelSize(R.dimen.lannovo_widget_preview_element_full_icon_size);
        drawable.setIntrinsicHeight(drawableSize);
        drawable.setIntrinsicWidth(drawableSize);

        // The old listener is removed first because a recycled holder still carries the previous
        // binding's listener, which setChecked would otherwise fire with that row's position.
        checkBox.setOnCheckedChangeListener(null);
        checkBox.setChecked(element.isSelected());
        checkBox.setChecked(element.isSelected());

        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                int position = ElementViewHolder.this.getAdapterPosition();
                // getAdapterPosition returns NO_POSITION (-1) when the holder is not bound to a
                // current item, so such changes are dropped.
                if (position < 0) {
                    return;
                }
                listener.onItemChecked(position, isChecked);
            }
        });

        bind(drawable, elementProvider.getTitle(context), null);
    }
}
