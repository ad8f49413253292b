/*
 * Maps each package name that the ClidPrefixTable lists to a type string read from that package's
 * manifest meta-data, and keeps the result in memory. Every public method is synchronized on the
 * instance, so a refresh never interleaves with a lookup or a clear. A lookup that misses rebuilds
 * the whole map from the package list.
 */
package ru.yandex.common.clid;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import androidx.annotation.NonNull;

import java.util.HashMap;
import java.util.Set;

public final class ClidTypeCache{
	private final Context context;
	private final ClidPrefixTable clidRepository;
	//Map<ApplicationName, ApplicationType>
	private final HashMap<String, String> types = new HashMap<>();

	public ClidTypeCache(@NonNull final Context context,
						 @NonNull final ClidPrefixTable clidRepository) {
		this.context = context;
		this.clidRepository = clidRepository;
	}

	public synchronized void refresh() {
		final Set<String> packages;
		// If interrupted, the thread's interrupt flag is restored and the method returns before
		// types.clear(), so the previous map stays in use.
		try{
			packages = clidRepository.getApplications();
		}catch(InterruptedException e){
			Thread.currentThread().interrupt();
			return;
		}
		final PackageManager manager = context.getPackageManager();
		types.clear();
		for(final String packageName: packages){
			// A package that is not installed or has no meta-data still gets an entry with a null
			// type, so later lookups of it don't trigger another refresh.
			String type = null;
			try{
				final ApplicationInfo appInfo = manager.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
				if(appInfo.metaData != null){
					type = appInfo.metaData.getString("ru.yandex.searchlib.type", null);
				}
			}catch (Exception ignored){

			}
			types.put(packageName, type);
		}
	}

	public synchronized String getType(final String packageName) {
		// containsKey is used rather than a null check because null types are stored. A package
		// the repository doesn't list still triggers a full refresh on every call.
		if(!types.containsKey(packageName)){
			refresh();//update cache
		}
		return types.get(packageName);
	}

	public synchronized void clear() {
		types.clear();
	}

}
