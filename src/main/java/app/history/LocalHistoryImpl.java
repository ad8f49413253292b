/*
 * Feeds search history for the current user into a DefaultHistoryBuilder from two sources: a
 * pending local store, and history read through HistoryParser. The second source is gated by a
 * migrated flag in the preferences held by PreferencesMigrator. hasHistoryToMigrate reports
 * whether either source still has something to give. onUserChanged with a null identity empties
 * the pending store and sets the flag, which stops fillHistory from reading the HistoryParser
 * items afterwards.
 */
package app.history;

import com.yandex.suggest.UserIdentity;
import com.yandex.suggest.history.DefaultHistoryBuilder;
import com.yandex.suggest.history.LocalHistory;

import app.prefs.DefaultPreferencesManager;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import ru.yandex.lannovo.json.HistoryParser;

import lannovo.settings.PreferencesMigrator;
import lannovo.storage.SearchHistoryStorage;
import lannovo.storage.StringTriple;

public final class LocalHistoryImpl implements LocalHistory {
   /**
    * Pending local queries, read as StringTriple entries whose second field holds the query text.
    */
   private final SearchHistoryStorage pendingStore;
   private final UserIdentityProvider identityProvider;
   private final PreferencesMigrator settings;
   private final HistoryParser remoteHistory;

   /**
    * Fills the builder for the current user: pending local entries first, then the main activity's
    * history items unless they were moved already. Does nothing when there is no identity.
    */
   public final void fillHistory(final DefaultHistoryBuilder builder) {
      UserIdentity identity = this.identityProvider.getIdentity();
      if (identity == null) {
         return;
      }

      DefaultHistoryBuilder.UserHistoryBuilderImpl userBuilder = builder.getUserHistoryBuilder(identity);
      SearchHistoryStorage store = this.pendingStore;
      List items;
      if (store.hasHistory()) {
         items = store.getHistory();
      } else {
         items = null;
      }

      // A list that is present but empty clears the store instead of adding anything. A non-empty
      // list is reversed in place, so queries reach the builder in the opposite of the order
      // getHistory returns them; the store itself is left as is.
      if (items != null) {
         if (items.isEmpty()) {
            store.clearHistory();
         } else {
            Collections.reverse(items);
            for (StringTriple item : (List<StringTriple>)items) {
               userBuilder.addQuery(item.second);
            }
         }
      }

      if (!this.settings.getPreferences().isMainActivityHistoryMigrated()) {
         List remoteItems = this.remoteHistory.readItems();
         if (remoteItems != null && !remoteItems.isEmpty()) {
            for (HistoryParser.HistoryItem item : (List<HistoryParser.HistoryItem>)remoteItems) {
               String json = item.json;
               // Dates are converted from milliseconds to whole seconds, truncating: 1,500 ms
               // becomes 1.
               userBuilder.addQuery(TimeUnit.MILLISECONDS.toSeconds(item.date.getTime()), json);
            }
         }
      }
   }

   public LocalHistoryImpl(SearchHistoryStorage pendingStore, UserIdentityProvider identityProvider, DefaultPreferencesManager preferencesManager, PreferencesMigrator settings) {
      this.pendingStore = pendingStore;
      this.identityProvider = identityProvider;
      this.settings = settings;
      // Only the HistoryParser built from preferencesManager is kept; the manager itself is not
      // stored.
      this.remoteHistory = new HistoryParser(preferencesManager);
   }

   public final boolean hasHistoryToMigrate() {
      // True when pending local history exists, or when the main activity's history exists and was
      // not moved yet.
      return this.pendingStore.hasHistory() || !this.settings.getPreferences().isMainActivityHistoryMigrated() && this.remoteHistory.isHistoryEnabled();
   }

   public final void onUserChanged(UserIdentity identity) {
      if (identity == null) {
         this.pendingStore.clearHistory();
         this.settings.getPreferences().markMainActivityHistoryMigrated();
      }

   }

   public interface UserIdentityProvider {
      UserIdentity getIdentity();
   }
}
