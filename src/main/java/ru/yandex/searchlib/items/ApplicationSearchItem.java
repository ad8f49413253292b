/*
 * Represents an installed application's launcher activity as a search result, identified by
 * package and activity name. Items come from the static factory, which reads labels and icon from
 * an ActivityInfo, or from the constructors. The icon is loaded lazily through the PackageManager
 * on first draw and then cached in the item. Selecting the item opens the app through a launcher
 * intent rather than a search results page. Equality and hashing use only the package name.
 */
package ru.yandex.searchlib.items;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import ru.yandex.searchlib.R;
import ru.yandex.searchlib.LannoVo;
import ru.yandex.searchlib.lamesearch.SearchActivity;

public class ApplicationSearchItem extends SearchItem {
	private String packageName;
	private String activityName;
	private Drawable icon;
	private String appLabel;

	public ApplicationSearchItem() {
	}

	public ApplicationSearchItem(String packageName, String activityName, String title, String description,
								 Drawable icon) {
		super(title);
		this.packageName = packageName;
		this.activityName = activityName;
		// The description argument is stored as the app label, so make passes the activity's label
		// here and the application's label as the title.
		this.appLabel = description;
		this.icon = icon;
	}

	public ApplicationSearchItem(String title, String url, String packageName, String activityName, String appLabel) {
		super(title, url);
		this.packageName = packageName;
		this.activityName = activityName;
		this.appLabel = appLabel;
	}

	public String getPackageName() {
		return packageName;
	}

	public String getAppLabel() {
		return appLabel;
	}

	public String getActivityName() {
		return activityName;
	}

	@Override
	public int getViewId() {
		return R.layout.lannovo_item_application;
	}

	/**
	 * Resolves the exact component through a MAIN/LAUNCHER query and caches its icon; when nothing
	 * resolves it returns null without caching, so the query runs again on every later draw.
	 */
	private Drawable getIcon(Context context) {
		if (icon == null) {
			Intent i = new Intent(Intent.ACTION_MAIN, null);
			i.addCategory(Intent.CATEGORY_LAUNCHER);
			i.setClassName(packageName, activityName);

			final PackageManager packageManager = context.getPackageManager();
			List<ResolveInfo> apps = packageManager.queryIntentActivities(i, 0);
			if (apps.size() == 0) {
				return null;
			}

			final ResolveInfo info = apps.get(0);
			icon = info.loadIcon(packageManager);
		}

		return icon;
	}

	@Override
	public Intent getIntent() {
		Intent i = new Intent(Intent.ACTION_MAIN);
		i.addCategory(Intent.CATEGORY_LAUNCHER);
		i.setClassName(packageName, activityName);
		// NEW_TASK lets the app start as its own task; RESET_TASK_IF_NEEDED brings an existing
		// task of that app to its launch state.
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
				Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		return i;
	}

	@Override
	public int getItemType() {
		return 6;
	}

	@Override
	public void drawView(SearchActivity activity, View view) {
		final TextView text = (TextView) view.findViewById(R.id.text);

		final ImageView icon = (ImageView) view.findViewById(R.id.icon);
		Drawable image = getIcon(activity);
		if (image == null) {
			// INVISIBLE rather than GONE keeps the icon's space, so titles stay aligned across
			// rows.
			icon.setVisibility(View.INVISIBLE);
		} else {
			icon.setVisibility(View.VISIBLE);
			icon.setImageDrawable(image);
		}

		text.setText(getTitle());
	}

	@Override public String toString() {
		return "ApplicationSearchItem{" +
				"packageName='" + packageName + '\'' +
				", activityName='" + activityName + '\'' +
				", icon=" + icon +
				'}';
	}

	@Override
	public boolean proceedsToSerp() {
		return false;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;

		ApplicationSearchItem that = (ApplicationSearchItem) o;

		// Two activities from the same package compare equal, so only one of them survives where
		// items are de-duplicated by equals or hashCode.
		return packageName.equals(that.packageName);
	}

	@Override
	public int hashCode() {
		return packageName.hashCode();
	}

	/**
	 * Any failure while reading labels or the icon is logged and yields null, so callers must
	 * check the result.
	 */
	public static ApplicationSearchItem make(final PackageManager packageManager, final ActivityInfo activityInfo) {
		try {
			return new ApplicationSearchItem(
					activityInfo.applicationInfo.packageName,
					activityInfo.name,
					activityInfo.applicationInfo.loadLabel(packageManager).toString(),
					activityInfo.loadLabel(packageManager).toString(),
					activityInfo.loadIcon(packageManager)
			);
		} catch (Throwable e) {
			LannoVo.logException(e);
		}

		return null;
	}
}
