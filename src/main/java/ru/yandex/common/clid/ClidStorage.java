/*
 * Keeps per-application states, identifier items and entry-point mappings in a SQLite database
 * that is opened through ClidDbHelper, with an in-memory cache of each table. Each cache is loaded
 * lazily on first use. Write methods either null the caches they affect, so the next read reloads
 * from the database, or, for states, edit the cached map in place. Every public method holds the
 * single ReentrantLock for its whole body. The package-private loaders (getDatabase, getStates,
 * getClidItems, getAppRecords, getEntryPoints) take no lock themselves and rely on the caller
 * holding it. Failed queries become null caches, or an empty states map with the unreliable flag
 * set, so callers see "nothing found" rather than exceptions.
 */
package ru.yandex.common.clid;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.os.SystemClock;

import androidx.collection.ArrayMap;
import androidx.collection.SimpleArrayMap;
import app.pkginfo.ArrayUtils;
import app.util2.AppUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.locks.ReentrantLock;

final class ClidStorage {

    private static final String[] entryPointColumns;
    private static final String[] stateColumns;
    private static final String[] appStateColumns;
    private static final String[] clidColumns;
    private static final String[] joinColumns;

    private final Context context;
    private final ClidDbHelper dbHelper;

    /**
     * Opened lazily by getDatabase and set back to null by close, so the next access reopens it.
     */
    private SQLiteDatabase database;

    /**
     * One lock guards every cache field, the unreliable flag and the database handle.
     */
    private final ReentrantLock lock = new ReentrantLock();
    
    /**
     * Rows of the apps/clids join used by findApplication; null means not loaded yet, invalidated,
     * or the last load failed.
     */
    private ArrayList appRecords;
    /**
     * Maps application to state; getStates never leaves it null, and setAppState and removeApp
     * edit it directly instead of discarding it.
     */
    private Map<String, String> states;
    private ArrayList clidItems;
    private ArrayMap entryPoints;
    
    /**
     * Set when states could not be loaded or a state write failed; nothing in this class resets
     * it, and getSyncStatus reports -1 while it is set.
     */
    private boolean unreliable = false;

    static {
        // Column order matters because the loaders read cursors by position. For example,
        // getEntryPoints reads index 2 as the value, getClidItems reads version at 3, timestamp at
        // 4 and clid at 5, and joinColumns matches the ClidRecord constructor order.
        entryPointColumns = new String[]{"entry_point_type", "entry_point_id", "clid"};
        stateColumns = new String[]{"state"};
        appStateColumns = new String[]{"application", "state"};
        clidColumns = new String[]{"identity", "type", "application", "version", "timestamp", "clid"};
        joinColumns = new String[]{"clids.application", "clids.identity", "clids.type", "apps.state", "clids.version"};
    }

    ClidStorage(Context paramContext)
    {
      this.context = paramContext;
      this.dbHelper = new ClidDbHelper(paramContext);
    }

    /**
     * One row of the apps LEFT OUTER JOIN clids query; an app without a clids row still yields a
     * record, with null identity and type.
     */
    private static final class ClidRecord {
      public final String application;
      public final String identity;
      public final String type;
      public final String state;
      public final int version;

      ClidRecord(String app, String identity, String type, String state, int version)
      {
          this.application = app;
          this.identity = identity;
          this.type = type;
          this.state = state;
          this.version = version;
      }
    }

    /**
     * Looks up the first install time of the item's application. If that value is below
     * Long.MAX_VALUE and differs from the stored time, it returns a copy carrying the new time;
     * otherwise it returns the same instance. For example, stored time 1000 with install time 2000
     * gives a new item with time 2000 and all other fields unchanged.
     */
    private ClidItem refreshClid(ClidItem paramClidItem)
    {
      Context localContext = this.context;
      long l = ArrayUtils.getFirstInstallTime(localContext.getPackageManager(),
              paramClidItem.getApplication());
      if ((l < Long.MAX_VALUE) && (l != paramClidItem.getTime()))
      {
        localContext.getPackageName();
        paramClidItem.getApplication();
        paramClidItem.getTime();
        return new ClidItem(paramClidItem.getIdentity(), paramClidItem.getType(), paramClidItem.getApplication(), paramClidItem.getVersion(), l, paramClidItem.getClid());
      }
      return paramClidItem;
    }

    /**
     * Runs under the lock so no query can be using the connection while it closes; the caches are
     * kept, so reads that hit them do not reopen the database.
     */
    public final void close()
    {
        lock();
        try {
            if (this.database != null) {
                this.database.close();
                this.database = null;
            }
            return;
        } finally {
            unlock();
        }
    }

    /**
     * Among records with matching identity and type and state "active", keeps the one with the
     * highest version. The strict > means a tie keeps the earlier record in clids.timestamp order.
     * For example, active v3, inactive v5 and active v4 select v4. Returns this package's own name
     * when nothing matches, and null only when the records could not be loaded. Both arguments
     * must be non-null because they are the equals receivers, which also lets null record fields
     * from the outer join simply fail to match.
     */
    public final String findApplication(String paramString1, String paramString2)
    {
        lock();
        try {
            Collection localCollection = getAppRecords();
            if (localCollection == null)
                return null;
            ClidRecord localClidRecord = null;
            Iterator localIterator = localCollection.iterator();
            while (localIterator.hasNext()) {
                ClidRecord localClidRecord1 = (ClidRecord)localIterator.next();
                if ((paramString1.equals(localClidRecord1.identity)) && (paramString2.equals(localClidRecord1.type)) && ("active".equals(localClidRecord1.state)) && ((localClidRecord == null) || (localClidRecord1.version > localClidRecord.version)))
                    localClidRecord = localClidRecord1;
            }
            return localClidRecord != null ? localClidRecord.application : context.getPackageName();
        } finally {
            unlock();
        }
    }

    /**
     * Returns the first item with matching identity and type for any application. The list is in
     * ascending timestamp order, so the oldest matching item wins. Arguments must be non-null.
     */
    public final ClidItem findClid(String paramString1, String paramString2)
    {
        lock();
        try {
            Collection localCollection = getClidItems();
            if (localCollection != null) {
                Iterator localIterator = localCollection.iterator();
                while (localIterator.hasNext()) {
                    ClidItem localClidItem = (ClidItem)localIterator.next();
                    if ((paramString1.equals(localClidItem.getIdentity())) && (paramString2.equals(localClidItem.getType())))
                        return localClidItem;
                }
            }
            return null;
        } finally {
            unlock();
        }
    }

    /**
     * Matches on identity, type and application, the same key that putClid_2parms uses to choose
     * between update and insert.
     */
    public final ClidItem findClidItem(String paramString1, String paramString2, String paramString3)
    {
        lock();
        try {
            Collection localCollection = getClidItems();
            if (localCollection != null) {
                Iterator localIterator = localCollection.iterator();
                while (localIterator.hasNext()) {
                    ClidItem localClidItem = (ClidItem)localIterator.next();
                    if ((paramString1.equals(localClidItem.getIdentity())) && (paramString2.equals(localClidItem.getType())) && (paramString3.equals(localClidItem.getApplication())))
                        return localClidItem;
                }
            }
            return null;
        } finally {
            unlock();
        }
    }

    /**
     * Hands back a separate HashMap so callers cannot change the cache; getStates never returns
     * null, so no null check is needed.
     */
    public final HashMap copyStates()
    {
        lock();
        try {
            Map localMap = getStates();
            if (!localMap.isEmpty()) {
                HashMap localHashMap = new HashMap(localMap);
                return localHashMap;
            }
            return new HashMap();
        } finally {
            unlock();
        }
    }

    /**
     * The cast holds because getEntryPoints only ever stores an ArrayMap. Lookup depends on
     * AppEntryPoint's equals and hashCode, and a stored null value looks the same as an absent
     * key.
     */
    public final String getClid(AppEntryPoint paramAppEntryPoint)
    {
        lock();
        try {
            Map localStringMap = getEntryPoints();
            if (localStringMap != null)
                return (String)((SimpleArrayMap)localStringMap).getOrDefault(paramAppEntryPoint, null);
            return null;
        } finally {
            unlock();
        }
    }

    /**
     * Collects only applications whose state is exactly "active". The result is a new mutable set,
     * except for the empty case, which returns the immutable Collections.emptySet().
     */
    public final Set<String> getActiveApplications()
    {
        lock();
        try {
            Set localSet = getStates().entrySet();
            if (!localSet.isEmpty()) {
                HashSet localHashSet = new HashSet(localSet.size());
                Iterator localIterator = localSet.iterator();
                while (localIterator.hasNext()) {
                    Map.Entry localEntry = (Map.Entry)localIterator.next();
                    if ("active".equals(localEntry.getValue()))
                        localHashSet.add((String)localEntry.getKey());
                }
                return localHashSet;
            }
            return Collections.emptySet();
        } finally {
            unlock();
        }
    }

    /**
     * Returns a copy of every known application name regardless of state; the empty case returns
     * the immutable shared empty set.
     */
    public final Set<String> getApplications()
    {
        lock();
        try {
            Set localSet = getStates().keySet();
            if (!localSet.isEmpty()) {
                HashSet localHashSet = new HashSet(localSet);
                return localHashSet;
            }
            return Collections.emptySet();
        } finally {
            unlock();
        }
    }

    /**
     * When opening fails, the field stays null and null is returned, so the next call tries again;
     * callers skip database work on null.
     */
    final SQLiteDatabase getDatabase()
    {
        if (this.database == null) {
            try {
                this.database = dbHelper.getWritableDatabase();
            } catch (Exception localException) {
                return null;
            }
        }
        return this.database;
    }

    /**
     * Loads the entry_points table into an ArrayMap. Rows with a null type or id are skipped,
     * while a null value column is stored as null. An SQLiteException while reading, or a null
     * cursor from query, leaves the cache null, so the next call queries again. The first row is
     * read before the moveToNext loop, which is the same as a do-while over all rows.
     */
    final Map<AppEntryPoint,String> getEntryPoints()
    {
        if (this.entryPoints == null) {
            SQLiteDatabase localSQLiteDatabase = getDatabase();
            if (localSQLiteDatabase != null) {
                Cursor localCursor = query(localSQLiteDatabase, "entry_points", entryPointColumns, null, null, null, null);

                ArrayMap localStringMap = null;
                if (localCursor != null) {
                    try {
                        // Presizes the map to the row count; skipped rows only leave unused
                        // capacity.
                        localStringMap = new ArrayMap(localCursor.getCount());
                        if (localCursor.moveToFirst()) {
                            String entryPointType = localCursor.getString(0);
                            String entryPointId = localCursor.getString(1);
                            if ((entryPointType != null) && (entryPointId != null)) {
                                String clid = localCursor.getString(2);
                                localStringMap.put(new AppEntryPoint(entryPointType, entryPointId), clid);
                            }
                            while (localCursor.moveToNext()) {
                                entryPointType = localCursor.getString(0);
                                entryPointId = localCursor.getString(1);
                                if ((entryPointType != null) && (entryPointId != null)) {
                                    String peerClid = localCursor.getString(2);
                                    localStringMap.put(new AppEntryPoint(entryPointType, entryPointId), peerClid);
                                }
                            }
                        }
                    } catch (SQLiteException localSQLiteException) {
                        localStringMap = null;
                    } finally {
                        AppUtils.closeCursor(localCursor);
                    }
                }

                this.entryPoints = localStringMap;
            }
        }
        return this.entryPoints;
    }

    // -1: state unknown, 1: every installed application is known, 0: otherwise
    public final int getSyncStatus()
    {
        lock();
        try {
            // Loading states first matters: a failed first load sets unreliable, which is checked
            // next.
            Map localMap = getStates();
            try {
                if (this.unreliable)
                    return -1;
                // Compares counts only, not names. For example, 12 stored states and 12 installed
                // packages return 1 even if the two sets differ.
                boolean jfield_equal = localMap.size() == ArrayUtils.getInstalledPackages(this.context).size();
                return jfield_equal ? 1 : 0;
            } catch (PackageLookupException localInstalledAppsException) {
                return -1;
            }
        } finally {
            unlock();
        }
    }

    /**
     * Passes null groupBy and having, and turns any exception into null, so every caller must
     * check for a null cursor.
     */
    static Cursor query(SQLiteDatabase paramSQLiteDatabase, String paramString1,
                       String[] paramArrayOfString1, String paramString2,
                       String[] paramArrayOfString2, String paramString3, String paramString4)
    {
        try
        {
            return paramSQLiteDatabase.query(paramString1, paramArrayOfString1, paramString2, paramArrayOfString2, null, null, paramString3, paramString4);
        } catch (Exception localException) {
            return null;
        }
    }

    /**
     * Never returns null. If the database cannot be opened, the query fails, or reading throws,
     * the cache becomes an empty map and unreliable is set. Because that empty map is cached,
     * later calls do not retry the load. A duplicate application row would overwrite the earlier
     * value, so the last row read wins.
     */
    final Map<String, String> getStates()
    {
        if (this.states == null) {
            SQLiteDatabase localSQLiteDatabase = getDatabase();
            if (localSQLiteDatabase != null) {
                Cursor localCursor = query(
                		localSQLiteDatabase,
                		"apps",
                		appStateColumns,
                		null, null, null, null);

                HashMap localHashMap = null;
                if (localCursor != null) {
                    try {
                        localHashMap = new HashMap(localCursor.getCount());
                        if (localCursor.moveToFirst()) {
                            String str1 = localCursor.getString(0);
                            String str2 = localCursor.getString(1);
                            localHashMap.put(str1, str2);
                            while (localCursor.moveToNext()) {
                                str1 = localCursor.getString(0);
                                str2 = localCursor.getString(1);
                                localHashMap.put(str1, str2);
                            }
                        }
                    } catch (SQLiteException localSQLiteException) {
                        localHashMap = null;
                    } finally {
                        AppUtils.closeCursor(localCursor);
                    }
                }

                this.states = localHashMap;
            }
            if (this.states == null) {
                this.states = new HashMap();
                this.unreliable = true;
            }
        }
        return this.states;
    }

    /**
     * True only when the stored state equals "active"; an unknown application gives null from the
     * map and therefore false.
     */
    public final boolean isActive(String paramString)
    {
        lock();
        boolean jfield_equal = false;
        try {
            jfield_equal = "active".equals(getStates().get(paramString));
            if (jfield_equal) {
                this.context.getPackageName();
            }
            return jfield_equal;
        } finally {
            unlock();
        }
    }

    /**
     * Every public method pairs this with unlock in a finally block; the lock is reentrant, so
     * nested locking by the same thread would not deadlock.
     */
    private void lock()
    {
        SystemClock.elapsedRealtime();
        this.lock.lock();
    }

    private void unlock()
    {
        this.lock.unlock();
    }

    /**
     * Because of the LEFT OUTER JOIN, every apps row appears at least once, and once per matching
     * clids row when there are several; rows are ordered by clids.timestamp. Rows with null
     * columns are kept. The cache is assigned only after a full successful read, so a null cursor
     * or an SQLiteException leaves it null and the next call queries again.
     */
    final List getAppRecords()
    {
        if (this.appRecords == null) {
            SQLiteDatabase localSQLiteDatabase = getDatabase();
            if (localSQLiteDatabase != null) {
                Cursor localCursor = query(
                		localSQLiteDatabase,
                		"apps LEFT OUTER JOIN clids ON ( apps.application == clids.application )",
                        joinColumns,
                		null, null, "clids.timestamp", null);

                ArrayList localArrayList = null;
                if (localCursor != null)
                    try {
                        localArrayList = new ArrayList(localCursor.getCount());
                        if (localCursor.moveToFirst())
                            do {
                                String str5 = localCursor.getString(0);
                                String str2 = localCursor.getString(1);
                                String str3 = localCursor.getString(2);
                                String str4 = localCursor.getString(3);
                                int i = localCursor.getInt(4);
                                localArrayList.add(new ClidRecord(str5, str2, str3, str4, i));
                            } while (localCursor.moveToNext());
                        this.appRecords = localArrayList;
                    } catch (SQLiteException localSQLiteException) {
                    } finally {
                        AppUtils.closeCursor(localCursor);
                    }
            }
        }
        return this.appRecords;
    }

    /**
     * Rows missing identity, type, application or clid are dropped, and the rest keep ascending
     * timestamp order. An SQLiteException or a null cursor leaves the cache null, so the next call
     * queries again.
     */
    final List getClidItems()
    {
        if (this.clidItems == null) {
            SQLiteDatabase localSQLiteDatabase = getDatabase();
            if (localSQLiteDatabase != null) {
                Cursor localCursor = query(localSQLiteDatabase, "clids", clidColumns, null, null, "timestamp", null);

                ArrayList localArrayList = null;
                if (localCursor != null) {
                    try {
                        localArrayList = new ArrayList(localCursor.getCount());
                        if (localCursor.moveToFirst())
                            do {
                                String localIdentity = localCursor.getString(0);
                                String localType = localCursor.getString(1);
                                String localApp = localCursor.getString(2);
                                String clid = localCursor.getString(5);
                                if ((localIdentity != null) && (localType != null) && (localApp != null) && (clid != null)) {
                                    int version = localCursor.getInt(3);
                                    long localTm = localCursor.getLong(4);
                                    localArrayList.add(new ClidItem(localIdentity, localType, localApp, version, localTm, clid));
                                }
                            } while (localCursor.moveToNext());
                    } catch (SQLiteException localSQLiteException) {
                        localArrayList = null;
                    } finally {
                        AppUtils.closeCursor(localCursor);
                    }
                }

                this.clidItems = localArrayList; 
            }
        }
        return this.clidItems;
    }

    /**
     * Filters the cached keys by type; the argument must be non-null because it is the equals
     * receiver.
     */
    public final Set<AppEntryPoint> getEntryPointsOfType(String paramString)
    {
        lock();
        try {
            Map localMap = getEntryPoints();
            if ((localMap != null) && (!localMap.isEmpty())) {
                HashSet localHashSet = new HashSet(localMap.size());
                Iterator localIterator = localMap.keySet().iterator();
                while (localIterator.hasNext()) {
                    AppEntryPoint localAppEntryPoint = (AppEntryPoint)localIterator.next();
                    if (paramString.equals(localAppEntryPoint.getType()))
                        localHashSet.add(localAppEntryPoint);
                }
                return localHashSet;
            }
            return Collections.emptySet();
        } finally {
            unlock();
        }
    }

    /**
     * Stores an item keyed by identity, type and application. With no stored match it inserts the
     * item. With a match, the mode decides: 0 returns the stored item when the versions are equal
     * and otherwise updates the row with the incoming version and clid; 1 returns the stored item
     * when the versions are equal and otherwise keeps the stored clid and time but takes the new
     * version; any other mode updates the row with the incoming values. If the items cannot be
     * loaded, the input is returned with no write.
     */
    public final ClidItem putClid_2parms(ClidItem paramClidItem, int paramInt)
    {
        Context localContext = this.context;
        localContext.getPackageName();
        paramClidItem.toLog();
        lock();
        try {
            Collection localCollection = getClidItems();
            if (localCollection == null)
                return paramClidItem;
            Iterator localIterator = localCollection.iterator();
            ClidItem param = paramClidItem;

            // 0: insert a new row, 1: update the stored row
            int i_add = 0;
            while (localIterator.hasNext()) {
                ClidItem localClidItem = (ClidItem)localIterator.next();
                if ((!paramClidItem.getIdentity().equals(localClidItem.getIdentity())) 
                	 || (!paramClidItem.getType().equals(localClidItem.getType())) 
                	 || (!paramClidItem.getApplication().equals(localClidItem.getApplication()))) 
                	continue;
                // For example, stored (v2, clid "X") against incoming (v3, clid "Y"): mode 0
                // writes v3/"Y", and mode 1 writes v3/"X" and returns an item with v3 and "X".
                switch (paramInt) {
                	case 0:
                        if (paramClidItem.getVersion() == localClidItem.getVersion())
                        	return localClidItem;
                        break;
                    case 1:
                        if(paramClidItem.getVersion() != localClidItem.getVersion()) {
                            param = new ClidItem(localClidItem.getIdentity(), localClidItem.getType(), 
                            		localClidItem.getApplication(), paramClidItem.getVersion(), localClidItem.getTime(), localClidItem.getClid());
                            break;
                        }
                        return localClidItem;
                    default:
                        break;
                }
                // Each break inside the switch only leaves the switch, so every path that reaches
                // this line found a matching row, and it is updated instead of inserted.
                i_add = 1;
                break;
            }
            // The time may be replaced by the application's install time; the update path writes
            // only version and clid, so a refreshed time is returned but not stored there.
            param = refreshClid(param);
            // Both caches are dropped before writing, so the next read reloads whatever the
            // database now holds, including when the write fails silently.
            this.appRecords = null;
            this.clidItems = null;
            localContext.getPackageName();
            param.toLog();
            SQLiteDatabase localSQLiteDatabase = getDatabase();
            if (localSQLiteDatabase != null) {
            	if (i_add == 0) {
                    ContentValues localObject13 = new ContentValues();
                    localObject13.put("identity", param.getIdentity());
                    localObject13.put("type", param.getType());
                    localObject13.put("application", param.getApplication());
                    localObject13.put("version", Integer.valueOf(param.getVersion()));
                    localObject13.put("timestamp", Long.valueOf(param.getTime()));
                    localObject13.put("clid", param.getClid());
                    try {
                        // Insert and update failures are swallowed, and the method still returns
                        // the item as if it had been stored.
                        localSQLiteDatabase.insert("clids", null, localObject13);
                    } catch (Exception localException_add) {
                    }
                } else {
                    ContentValues localContentValues = new ContentValues();
                    localContentValues.put("version", Integer.valueOf(param.getVersion()));
                    localContentValues.put("clid", param.getClid());
                    String[] arrayOfString = new String[3];
                    arrayOfString[0] = param.getIdentity();
                    arrayOfString[1] = param.getType();
                    arrayOfString[2] = param.getApplication();
                    try {
                        localSQLiteDatabase.update("clids", localContentValues, "identity=? AND type=? AND application=?", arrayOfString);
                    } catch (Exception localException_upd) {
                    }
                }
            }
            return param;
        } finally {
            unlock();
        }
    }

    /**
     * Replaces the mapping for one entry point. The delete and the insert run in one transaction,
     * so an SQLiteException rolls both back and the old row survives. The cache is dropped first,
     * so the next read comes from the database. If beginTransaction fails, nothing is written and
     * no error is reported.
     */
    public final void putEntryPoint(AppEntryPoint paramAppEntryPoint, ClidItem paramClidItem)
    {
        lock();
        try {
            boolean i=false;

            this.entryPoints = null;
            SQLiteDatabase localSQLiteDatabase = getDatabase();
            if (localSQLiteDatabase != null) {
                try {
                    localSQLiteDatabase.beginTransaction();
                    i = true;
                } catch (Exception localException) {
                }
                if (i) {
                    try {
                        try {
                            localSQLiteDatabase.delete("entry_points", "entry_point_type=? AND entry_point_id=?",
                            		new String[]{paramAppEntryPoint.getType(), paramAppEntryPoint.getId()});
                            ContentValues localContentValues = new ContentValues();
                            localContentValues.put("application", paramClidItem.getApplication());
                            localContentValues.put("entry_point_type", paramAppEntryPoint.getType());
                            localContentValues.put("entry_point_id", paramAppEntryPoint.getId());
                            localContentValues.put("clid", paramClidItem.getClid());
                            localSQLiteDatabase.insert("entry_points", null, localContentValues);
                            // Without this call, endTransaction rolls back the delete and the
                            // insert.
                            localSQLiteDatabase.setTransactionSuccessful();
                        } finally {
                            localSQLiteDatabase.endTransaction();
                        }
                    } catch (SQLiteException localSQLiteException) {
                    }
                }
            }
        } finally {
            unlock();
        }
    }

    /**
     * Deletes the application from all three tables in one transaction. The join, item and
     * entry-point caches are dropped, while the states cache is edited in place, so it already
     * lacks the application before the database is touched. If the transaction cannot start or an
     * SQLiteException rolls it back, the in-memory state differs from the database, which is why
     * unreliable is then set.
     */
    public final void removeApp(String paramString)
    {
        lock();
        try {
            boolean i=false;

            this.appRecords = null;
            this.clidItems = null;
            this.entryPoints = null;
            Map localMap = this.states;
            if (localMap != null)
                localMap.remove(paramString);
            SQLiteDatabase localSQLiteDatabase = getDatabase();
            if (localSQLiteDatabase != null) {
                try {
                    localSQLiteDatabase.beginTransaction();
                    i = true;
                } catch (Exception localException) {
                }
                if (i) {
                    try {
                        try {
                            String[] arrayOfString = { paramString };
                            localSQLiteDatabase.delete("apps", "application=?", arrayOfString);
                            localSQLiteDatabase.delete("clids", "application=?", arrayOfString);
                            localSQLiteDatabase.delete("entry_points", "application=?", arrayOfString);
                            localSQLiteDatabase.setTransactionSuccessful();
                        } finally {
                            localSQLiteDatabase.endTransaction();
                        }
                        // Reached only after endTransaction returns normally, so a committed
                        // removal skips the unreliable flag below.
                        return;
                    } catch (SQLiteException localSQLiteException) {
                    }
                }
            }
            // the database could not be updated, so the cached states can't be trusted
            this.unreliable = true;
        } finally {
            unlock();
        }
    }

    /**
     * Deletes each entry point's row inside one transaction, so an SQLiteException rolls back
     * every delete in the set. An empty set commits an empty transaction. The cache is dropped
     * first in every case.
     */
    public final void removeEntryPoints(HashSet<AppEntryPoint> paramHashSet)
    {
        lock();
        try {
            boolean i=false;

            this.entryPoints = null;
            SQLiteDatabase localSQLiteDatabase = getDatabase();
            if (localSQLiteDatabase != null) {
                try {
                    localSQLiteDatabase.beginTransaction();
                    i = true;
                } catch (Exception localException) {
                }
                if (i) {
                    try {
                        try {
                            Iterator localIterator = paramHashSet.iterator();
                            while (localIterator.hasNext()) {
                                AppEntryPoint localAppEntryPoint = (AppEntryPoint)localIterator.next();
                                localSQLiteDatabase.delete("entry_points", "entry_point_type=? AND entry_point_id=?",
                                		new String[]{ localAppEntryPoint.getType(), localAppEntryPoint.getId()});
                            }
                            localSQLiteDatabase.setTransactionSuccessful();
                        } finally {
                            localSQLiteDatabase.endTransaction();
                        }
                    } catch (SQLiteException localSQLiteException) {
                    }
                }
            }
        } finally {
            unlock();
        }
    }

    /**
     * Does nothing when the cached state already equals the new one. Otherwise it updates the
     * cache first and then persists the change through upsertAppState in a transaction. The commit
     * happens only when upsertAppState reports that it could read the current row. Failing to
     * start the transaction, or an SQLiteException, sets unreliable because the cache now holds a
     * state the database may lack.
     */
    public final void setAppState(String paramString1, String paramString2)
    {
        lock();
        try {
            // getStates already fills the field, so after this the map is non-null and the equals
            // check below is safe for an unknown application.
            if (this.states == null) {
                this.states = getStates();
            }

            if (paramString2.equals(this.states.get(paramString1)))
                return;
            this.states.put(paramString1, paramString2);
            boolean i=false;
            SQLiteDatabase localSQLiteDatabase = getDatabase();
            if (localSQLiteDatabase != null) {
                try {
                    localSQLiteDatabase.beginTransaction();
                    i = true;
                } catch (Exception localException) {
                }
                if (i) {
                    try {
                        try {
                            if (upsertAppState(localSQLiteDatabase, paramString1, paramString2))
                                localSQLiteDatabase.setTransactionSuccessful();
                        } finally {
                            localSQLiteDatabase.endTransaction();
                        }
                        return;
                    } catch (SQLiteException localSQLiteException) {
                    }
                }
            }
            // the database could not be updated, so the cached states can't be trusted
            this.unreliable = true;
        } finally {
            unlock();
        }
    }

    /**
     * Reads the current state with a limit of one row. It updates state and timestamp only when
     * the state differs, and inserts a new row when the application is absent. Both writes stamp
     * the current wall-clock time. It returns false only when the query returns a null cursor.
     * This query is not wrapped by query(), so its exceptions reach setAppState's SQLiteException
     * handler.
     */
    private static boolean upsertAppState(SQLiteDatabase paramSQLiteDatabase, String paramString1, String paramString2)
    {
        String[] arrayOfString1 = { paramString1 };
        Cursor localCursor = paramSQLiteDatabase.query("apps", stateColumns, "application=?", arrayOfString1, null, null, null, "1");

        long l = System.currentTimeMillis();
        if (localCursor != null) {
            try {
                if (localCursor.moveToFirst()) {
                    if (!paramString2.equals(localCursor.getString(0))) {
                        ContentValues localContentValues2 = new ContentValues();
                        localContentValues2.put("state", paramString2);
                        localContentValues2.put("timestamp", Long.valueOf(l));
                        paramSQLiteDatabase.update("apps", localContentValues2, "application=?", arrayOfString1);
                    }
                } else {
                    ContentValues localContentValues1 = new ContentValues();
                    localContentValues1.put("application", paramString1);
                    localContentValues1.put("state", paramString2);
                    localContentValues1.put("timestamp", Long.valueOf(l));
                    paramSQLiteDatabase.insert("apps", null, localContentValues1);
                }
            } finally {
                AppUtils.closeCursor(localCursor);
            }
            return true;
        }
        return false;
    }

}
