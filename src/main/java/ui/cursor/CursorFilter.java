/*
 * Runs a cursor query for a Filter constraint and swaps the result into the adapter.
 * performFiltering calls runQuery on the Filter's worker thread and packs the cursor and its row
 * count into FilterResults. publishResults runs on the UI thread and calls changeCursor only when
 * a new, non-null cursor came back. The callbacks object must also be a CursorAdapterBase, because
 * publishResults reads its cursor field for that comparison.
 */
package ui.cursor;

import android.database.Cursor;
import android.widget.Filter;

final class CursorFilter extends Filter {
    // ========================================
    //  Nested Types
    // ========================================

    interface FilterCallbacks {
        void changeCursor(@SuppressWarnings("NullableProblems") Cursor cursor);

        String convertToString(Cursor cursor);

        Cursor runQuery(CharSequence charSequence);
    }

    // ========================================
    //  Fields
    // ========================================

    FilterCallbacks
        callbacks;

    // ========================================
    //  Constructors
    // ========================================

    CursorFilter(FilterCallbacks filterCallbacks) {
        callbacks = filterCallbacks;
    }

    // ========================================
    //  Methods
    // ========================================

    @Override
    public final CharSequence convertResultToString(Object obj) {
        // The result object is cast to Cursor, so the callbacks read the text from the cursor
        // itself.
        return callbacks.convertToString((Cursor) obj);
    }

    @Override
    protected final Filter.FilterResults performFiltering(CharSequence charSequence) {
        Filter.FilterResults filterresults;
        Cursor cursor2;
        Cursor cursor = callbacks.runQuery(charSequence);
        filterresults = new Filter.FilterResults();
        cursor2 = cursor;
        // A null cursor gives count 0 and null values, which publishResults treats as no change.
        if (cursor != null) {
            filterresults.count = cursor.getCount();
            filterresults.values = cursor2;
        } else {
            filterresults.count = 0;
            cursor2 = null;
            filterresults.values = cursor2;
        }
        return filterresults;
    }

    @Override
    protected final void publishResults(CharSequence charsequence, FilterResults filterresults) {
        FilterCallbacks filterCallbacks;
        CursorAdapterBase cursorAdapter = (CursorAdapterBase) (filterCallbacks = callbacks);
        Cursor cursor = cursorAdapter.cursor;
        Object obj = filterresults.values;
        // Skipping null keeps the current rows when the query returned nothing; skipping the
        // identical cursor avoids swapping in the one already shown.
        if (obj != null && obj != cursor) {
            filterCallbacks.changeCursor((Cursor) obj);
        }
    }
}
