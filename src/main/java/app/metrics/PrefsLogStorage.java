/*
 * Persists unsent log blobs in the WidgetDataProvider's holder and commits after each save. A null
 * save is stored as the empty array, and an empty stored array loads as null, so both directions
 * treat empty and null alike.
 */
package app.metrics;

final class PrefsLogStorage implements UnsentLogStore.LogStorage {
    final WidgetDataProvider owner;

    PrefsLogStorage(WidgetDataProvider owner) {
        this.owner = owner;
    }

    @Override
    public final void save(BlobMessage[] blobs) {
        if (blobs == null) {
            owner.getHolder().blobs = BlobMessage.getEmptyArray();
        } else {
            owner.getHolder().blobs = blobs;
        }
        owner.commit();
    }

    @Override
    public final BlobMessage[] load() {
        BlobMessage[] blobs = owner.getHolder().blobs;
        if (blobs.length == 0) {
            blobs = null;
        }
        return blobs;
    }
}
