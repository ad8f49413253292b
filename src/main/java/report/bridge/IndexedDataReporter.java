/*
 * Reports a Bundle tagged with an int; LannovoReporter.reportToService forwards to it.
 */
package report.bridge;

import android.os.Bundle;

public interface IndexedDataReporter {
    void reportData(int i, Bundle bundle);
}
