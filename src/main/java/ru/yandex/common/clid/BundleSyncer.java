package ru.yandex.common.clid;

import android.os.Bundle;

public interface BundleSyncer {
	/**
	 * onResult and apply do nothing, and shouldNotify always returns true.
	 */
	BundleSyncer NO_OP = new BundleSyncer(){
		@Override
		public void onResult(final String name, final String type, final SyncedPreferences preferences) {

		}

		@Override
		public boolean shouldNotify() {
			return true;
		}

		@Override
		public void apply(final Bundle bundle, final String type) {

		}
	};

	void onResult(String name, String type, SyncedPreferences preferences);

	boolean shouldNotify();

	void apply(Bundle bundle, String type);

}
