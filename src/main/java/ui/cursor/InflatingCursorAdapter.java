/*
 * Creates a cursor adapter's views by inflating a layout resource given at construction, with
 * separate ids for normal and drop-down rows.
 */
package ui.cursor;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class InflatingCursorAdapter
    extends CursorAdapterBase {

    private LayoutInflater inflater;
    private int itemLayoutId;
    private int dropDownLayoutId;

    @Deprecated
    public InflatingCursorAdapter(Context context, int layoutId) {
        super(context);
        itemLayoutId = layoutId;
        // Both ids start equal, so drop-down rows use the same layout as normal rows.
        dropDownLayoutId = layoutId;
        // The inflater is taken from the constructor's context, so inflated views use that
        // context.
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    // ========================================
    //  Methods
    // ========================================

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup viewGroup) {
        // attachToRoot is false: the parent only supplies layout params, and the caller attaches
        // the returned view.
        return inflater.inflate(itemLayoutId, viewGroup, false);
    }

    @Override
    public final View newDropDownView(ViewGroup viewGroup) {
        return inflater.inflate(dropDownLayoutId, viewGroup, false);
    }
}
