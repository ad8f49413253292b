/*
 * Keeps log blobs in CacheRoot state: save turns null into an empty array and persists it, and
 * load turns an empty array back into null.
 */
package app.metrics;

final class ItemArrayCallback implements UnsentLogStore.LogStorage {
	final CacheRoot root;

	ItemArrayCallback(CacheRoot cacheRoot) {
		root = cacheRoot;
	}

	@Override
	public final void save(BlobMessage[] blobMessageArr) {
		CacheRoot cacheRoot = this.root;
		if (blobMessageArr == null) {
			cacheRoot.getState().blobMessages = BlobMessage.getEmptyArray();
		} else {
			cacheRoot.getState().blobMessages = blobMessageArr;
		}
		cacheRoot.saveState();
	}

	@Override
	public final BlobMessage[] load() {
		BlobMessage[] blobMessageArr = this.root.getState().blobMessages;
		return blobMessageArr.length == 0 ? null : blobMessageArr;
	}
}
