/*
 * Serves a read-only content provider that reports how many instances of each of this app's widget
 * providers are placed. Queries under the authority package name plus ".widget.info" pick a
 * branch: "infos" walks every installed provider from AppWidgetManager that belongs to this
 * package, and "info/<class>" looks up one named class. Each row holds a class name and the number
 * of widget ids AppWidgetManager returns for it. Insert, update, delete and getType do nothing and
 * return null or zero, so the provider only answers queries.
 */
package ru.yandex.lannovo.widget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.text.TextUtils;

import java.util.List;

import ru.yandex.searchlib.LannoVoFacade;

public class WidgetInfoContentProvider extends ContentProvider {

    /**
     * The column order matches the rows built by getInfoRow, which are the class name first and
     * the id count second.
     */
    private static final String[] COLUMNS = {"class", "count"};

    private final UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);

    @Override
    public final boolean onCreate() {
        matcher.addURI(getNonNullContext().getPackageName() + ".widget.info", "infos", 0);
        matcher.addURI(getNonNullContext().getPackageName() + ".widget.info", "info/*", 1);
        return true;
    }

    @Override
    public final Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public final Cursor query(final Uri uri,
                              final String[] projection,
                              final String selection,
                              final String[] selectionArgs,
                              final String sortOrder) {

        // The facade is notified before matching, so every query calls it, including ones that end
        // with a null result.
        LannoVoFacade.handleStart();

        switch (matcher.match(uri)) {
            case 0:
                return buildCursor(getNonNullContext(), null);
            case 1:
                return buildCursor(getNonNullContext(), uri.getLastPathSegment());
            default:
                return null;
        }
    }

    /**
     * getContext can only be null before onCreate. Failing loudly here keeps later code from
     * handling a null context.
     */
    private Context getNonNullContext() {
        final Context context = getContext();
        if (context == null) {
            throw new IllegalStateException("Null context, cannot happen after onCreate");
        }
        return context;
    }

    @Override
    public final String getType(Uri uri) {
        return null;
    }

    @Override
    public final int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    /**
     * A null or empty className selects the listing of all providers. The result is null rather
     * than an empty cursor when no row is produced.
     */
    private MatrixCursor buildCursor(Context context, String className) {
        MatrixCursor cursor = null;

        if (TextUtils.isEmpty(className)) {
            List<AppWidgetProviderInfo> info = null;
            try {
                // Any exception from the widget manager is swallowed and leaves info null, which
                // makes the query return a null cursor.
                info = AppWidgetManager.getInstance(getContext()).getInstalledProviders();
            } catch (Exception ignored) {}

            if (info != null && !info.isEmpty()) {
                for (AppWidgetProviderInfo widgetInfo : info) {
                    // Providers from other packages are skipped, so only this app's widgets are
                    // counted.
                    if (context.getPackageName().equals(widgetInfo.provider.getPackageName())) {
                        Object[] row = getInfoRow(context, widgetInfo.provider.getClassName());
                        if (row != null) {
                            // The cursor is created on the first row, so a listing that yields no
                            // rows stays null.
                            if (cursor == null) {
                                cursor = new MatrixCursor(COLUMNS);
                            }

                            cursor.addRow(row);
                        }
                    }
                }
            }
        } else {
            Object[] row = getInfoRow(context, className);
            if (row != null) {
                cursor = new MatrixCursor(COLUMNS);
                cursor.addRow(row);
            }
        }

        return cursor;
    }

    /**
     * A non-empty class name produces a row, while an empty name produces null. Any failure while
     * looking up ids also returns null, which drops the row. For example, a class with three
     * placed widgets gives {className, 3}.
     */
    private static Object[] getInfoRow(Context context, String _className) {
        if (!_className.isEmpty()) {
            int[] existingIds;
            try {
                existingIds = AppWidgetManager.getInstance(context)
                        .getAppWidgetIds(new ComponentName(context, _className));
            } catch (Exception exc) {
                return null;
            }
            return new Object[] {_className, existingIds.length};
        }
        return null;
    }

    @Override
    public final int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
