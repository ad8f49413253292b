/*
 * Resumes the sync after a clid table update by calling scheduleClidUpdate again, which checks
 * once more whether the sync is still pending.
 */
package lannovo.settings;

import ru.yandex.common.clid.ClidPrefixTable;

final class ResumeCallback implements ClidPrefixTable.Callback {
    final ClidUpdateTask owner;

    ResumeCallback(ClidUpdateTask owner) {
        this.owner = owner;
    }

    @Override
    public final void onUpdated() {
        ClidUpdateTask task = this.owner;
        // Unregisters first, so this callback fires only once per scheduled attempt.
        task.table.removeCallback(((ClidPrefixTable.Callback)this));
        ClidUpdateHelper.scheduleClidUpdate(task.table, task.callback);
    }
}
