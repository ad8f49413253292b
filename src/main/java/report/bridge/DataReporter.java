/*
 * Accepts one Bundle of data to report; ReporterProxy implements it.
 */
package report.bridge;

import android.os.Bundle;

public interface DataReporter {
    void reportData(Bundle bundle);
}
