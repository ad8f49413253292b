package ru.yandex.common.clid;

import android.os.Bundle;

public interface BundleSyncer {
	/**
	 * No callback configured: the library then syncs through its default CrossPackageSyncer.
	 */
	BundleSyncer DEFAULT = null;

	/**
	 * loadFromPackages and sendBundle do nothing, and isEnabled always returns true.
	 */
	BundleSyncer NO_OP = new BundleSyncer(){
		@Override
		public void loadFromPackages(final String name, final String type, final SyncedPreferences preferences) {

		}

		@Override
		public boolean isEnabled() {
			return true;
		}

		@Override
		public void sendBundle(final Bundle bundle, final String type) {

		}
	};

	void loadFromPackages(String name, String type, SyncedPreferences preferences);

	boolean isEnabled();

	void sendBundle(Bundle bundle, String type);

}
