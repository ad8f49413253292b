/*
 * Fades list rows by adapter position. The two alpha values are read once from dimension
 * resources. On each draw pass every attached child gets the inactive alpha at or after
 * activeFromPosition, else the active alpha.
 */
package ru.yandex.lannovo.widget.ext.preferences;

import android.content.Context;
import android.graphics.Canvas;
import android.util.TypedValue;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.yandex.widget.R;

/**
 * Задаёт прозрачность элементов списка в зависимости от того,
 * находятся ли они до или после позиции activeFromPosition.
 */
public abstract class SectionAlphaDecoration extends RecyclerView.ItemDecoration {
    private final float activeAlpha;
    private final float inactiveAlpha;

    /**
     * Written directly by ElementListBinder without an invalidate, so a change shows on the next
     * draw pass.
     */
    protected int activeFromPosition = 0;

    public SectionAlphaDecoration(Context context, int activeFromPosition) {
        final TypedValue activeAlphaRes = new TypedValue();
        context.getResources().getValue(R.dimen.lannovo_widget_preferences_element_list_section_active_alpha, activeAlphaRes, true);
        activeAlpha = activeAlphaRes.getFloat();

        final TypedValue inactiveAlphaRes = new TypedValue();
        context.getResources().getValue(R.dimen.lannovo_widget_preferences_element_list_section_inactive_alpha, inactiveAlphaRes, true);
        inactiveAlpha = inactiveAlphaRes.getFloat();

        this.activeFromPosition = activeFromPosition;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int itemCount = parent.getChildCount();
        for (int i = 0; i < itemCount; i++) {
            View l = parent.getChildAt(i);
            // A row with no adapter position gets -1 here, which falls below any non-negative
            // threshold and so draws with the active alpha.
            int childAdapterPosition = parent.getChildAdapterPosition(l);
            l.setAlpha(childAdapterPosition >= activeFromPosition
                    ? inactiveAlpha
                    : activeAlpha);
        }
    }
}
