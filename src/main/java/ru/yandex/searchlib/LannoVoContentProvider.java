/*
 * Answers other apps with the clid list and with exported preference stores. query blocks on
 * initialization off the main thread, may show the default notification when this app is the
 * active clid application, and turns each ClidItem into one cursor row. call exports one of two
 * named preference stores into a Bundle. Both entry points report to LannoVoFacade before doing
 * their own work.
 */
package ru.yandex.searchlib;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

import ru.yandex.common.clid.BundleSyncer;
import ru.yandex.common.clid.ClidItem;
import ru.yandex.common.clid.ClidPrefixTable;
import ru.yandex.common.clid.SyncedPreferences;
import ru.yandex.lannovo.notification.NotificationUtils;

/**
 * Serves the clid list as a cursor at "<package>.lannovo.provider/get/clids" and shared
 * preferences through call(). insert, update and delete change nothing.
 */
public class LannoVoContentProvider extends ContentProvider {
	/**
	 * This is the match code for the "get/clids" path. Unmatched URIs give UriMatcher.NO_MATCH,
	 * which is -1, so they can't collide with 0.
	 */
	public static final int CLIDS_CODE = 0;
	/** Version of the clid list and preferences protocol this provider serves. */
	public static final int VERSION = 1;

	public interface ClidColumns {
		/**
		 * The column order must match the value order of the row built in query.
		 */
		String[] COLUMNS = new String[]{"IDENTITY", "APPLICATION", "TYPE", "VERSION", "TIME", "CLID"};
	}

	private final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

	/**
	 * Shows the default notification only when this app is the active clid application and the
	 * caller is not an active application. A null calling package counts as not active, so it also
	 * triggers the notification.
	 */
	private static void maybeClearNotification(@NonNull final ClidPrefixTable clidRepository,
											   @NonNull final Context context,
											   @Nullable final String callingPackage) {
		try{
			final String clidsProviderPackage = clidRepository.getActiveApplication();
			final boolean isCallerFromSelf = callingPackage != null && clidRepository.isApplicationActive(callingPackage);
			if(context.getPackageName().equals(clidsProviderPackage) && !isCallerFromSelf){
				NotificationUtils.showDefault(context);
			}
		}catch(InterruptedException e){

		}
	}

	/**
	 * An interrupt while waiting reaches the caller as a RuntimeException.
	 */
	private static void waitForInit() {
		try {
			//Blocks until LannoVo is initialized; skipped on the main thread
			if (Thread.currentThread().getId() != Looper.getMainLooper().getThread().getId()) {
				Thread.currentThread().getName();
				LannoVoHolder.initLatch.await();
			}
		} catch (InterruptedException e) {
			throw new RuntimeException("Should not ever happen", e);
		}
	}

	@Nullable
	@Override
	public final Bundle call(final String method, @Nullable final String arg, @Nullable final Bundle extras) {
		// Every call is tracked, even one that returns null.
		LannoVoFacade.jobHandler.trackEvent();
		Bundle result = null;
		final Context context = getContext();
		if (context != null) {
			context.getPackageName();
			// Only "GET_COMMON_PREFERENCES" with arg "NOTIFICATION_PREFERENCES" or
			// "PREFERENCES_MANAGER" yields a Bundle. Each arg reads its own store name, and both
			// pass BundleSyncer.NO_OP, whose callbacks do nothing. Any other method or arg returns
			// null.
			if ("GET_COMMON_PREFERENCES".equals(method)) {
				waitForInit();
				SyncedPreferences prefs = null;
				if ("NOTIFICATION_PREFERENCES".equals(arg)) {
					LannoVoFacade.ensureLegacyInit();
					prefs = new SyncedPreferences(context,
							"preferences",
							BundleSyncer.NO_OP);
				} else if ("PREFERENCES_MANAGER".equals(arg)) {
					LannoVoFacade.ensureLegacyInit();
					prefs = new SyncedPreferences(context,
							"default_common_preferences",
							BundleSyncer.NO_OP);
				}
				if (prefs != null) {
					result = new Bundle();
					prefs.exportToBundle(result);
				}
			}
		}
		return result;
	}

	@Override
	public final boolean onCreate() {
		final String authority;
		final Context context = getContext();
		if (context != null) {
			// Authority is the package name plus ".lannovo.provider", e.g.
			// "com.example.app.lannovo.provider". getClidsUri builds the same form, so the two
			// must change together.
			authority = context.getPackageName() + ".lannovo.provider";
		} else {
			throw new IllegalStateException("Null context, cannot happen after onCreate");
		}
		// Only this path is registered, so query returns null for every other URI.
		uriMatcher.addURI(authority, "get/clids", CLIDS_CODE);
		return true;
	}

	@Nullable
	@Override
	public final Cursor query(@NonNull final Uri uri, @Nullable final String[] projection,
						@Nullable final String selection, @Nullable final String[] selectionArgs,
						@Nullable final String sortOrder) {
		// handleStart runs before the URI check, so it runs for unmatched URIs too.
		LannoVoFacade.handleStart();
		final Context context = getContext();
		Cursor result = null;
		if (context != null) {
			context.getPackageName();
			getCallingPackage();
		}
		if (uriMatcher.match(uri) == CLIDS_CODE) {
			final List<ClidItem> clidCollection;
			try {
				waitForInit();
				final Context ctx = getContext();
				final ClidPrefixTable clidRepository = LannoVoFacade.getClidPrefixTable();
				if(ctx != null){
					maybeClearNotification(clidRepository, ctx, getCallingPackage());
				}
				clidCollection = clidRepository.getClidItems();
			} catch (InterruptedException e) {
				throw new RuntimeException("Should not ever happen", e);
			}
			// The cursor is pre-sized to the item count. An empty list gives a cursor with the
			// columns and no rows.
			final MatrixCursor cursor = new MatrixCursor(ClidColumns.COLUMNS, clidCollection.size());
			for (final ClidItem clidItem : clidCollection) {
				cursor.addRow(new Object[]{clidItem.getIdentity(), clidItem.getApplication(),
						clidItem.getType(), clidItem.getVersion(), clidItem.getTime(), clidItem.getClid()});
			}
			result = cursor;
		}
		return result;
	}

	@Nullable
	@Override
	public final String getType(@NonNull final Uri uri) {
		return null;
	}

	@Nullable
	@Override
	public final Uri insert(@NonNull final Uri uri, @Nullable final ContentValues values) {
		return null;
	}

	@Override
	public final int delete(@NonNull final Uri uri, @Nullable final String selection,
					  @Nullable final String[] selectionArgs) {
		return 0;
	}

	@Override
	public final int update(@NonNull final Uri uri, @Nullable final ContentValues values,
					  @Nullable final String selection, @Nullable final String[] selectionArgs) {
		return 0;
	}

    /**
     * Builds the same authority that onCreate registers, so another package's clids can be queried
     * by its package name. appendEncodedPath keeps the slash in "get/clids" unescaped.
     */
    public static Uri getClidsUri(String packageName) {
        final String targetAuthority = packageName + ".lannovo.provider";
        return new Uri.Builder().scheme(ContentResolver.SCHEME_CONTENT).
                authority(targetAuthority).appendEncodedPath("get/clids").build();
    }
}
