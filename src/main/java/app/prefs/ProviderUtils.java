/*
 * Calls a content provider, either for common preferences or for a query. Each call is first
 * recorded through ArrayUtils.trackProviderCall, then a ContentProviderClient is acquired for the
 * URI. callPrefsProvider throws ProviderMissingException when no client is available and returns
 * null on RemoteException. queryProvider returns null in both cases. In every path that acquired a
 * client, the finally block releases it through releaseClient.
 */
package app.prefs;

import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.RemoteException;

import app.pkginfo.ArrayUtils;
import widget.events.EventReporter;

public final class ProviderUtils {

   public static Bundle callPrefsProvider(ContentResolver contentResolver, Uri uri, String methodArg, EventReporter reporter) throws ProviderMissingException {
      ArrayUtils.trackProviderCall(reporter, uri.toString(), "ContentProvider.call", "GET_COMMON_PREFERENCES ".concat(methodArg));
      ContentProviderClient providerClient = contentResolver.acquireContentProviderClient(uri);
      if(providerClient == null) {
         throw new ProviderMissingException("Content provider for uri " + uri + " is null");
      } else {
         try {
            // The method name is fixed and extras are null, so methodArg is the only value the
            // caller controls.
            return providerClient.call("GET_COMMON_PREFERENCES", methodArg, null);
         } catch (RemoteException e) {
            uri.toString();
            return null;
         } finally {
            releaseClient(providerClient);
         }
      }
   }

   public static Cursor queryProvider(ContentResolver contentResolver, Uri uri, EventReporter reporter) {
      ArrayUtils.trackProviderCall(reporter, uri.toString(), "ContentProvider.query", (String)null);
      ContentProviderClient providerClient = contentResolver.acquireContentProviderClient(uri);
      if(providerClient != null) {
         try {
            return providerClient.query(uri, null, null, null, null);
         } catch (RemoteException e) {
            uri.toString();
         } finally {
            releaseClient(providerClient);
         }
      } else {
         uri.toString();
      }

      return null;
   }

   private static void releaseClient(ContentProviderClient providerClient) {
      // ContentProviderClient.close exists only from API 24; older releases need release instead.
      if(Build.VERSION.SDK_INT >= 24) {
         providerClient.close();
      } else {
         providerClient.release();
      }
   }
}
