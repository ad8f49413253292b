/*
 * Returns, for a Context, the crashes directory and the crash-trigger directory.
 */
package report.bridge;

import android.content.Context;

import java.io.File;

public interface CrashDirectories {
    File getCrashesDirectory(Context context);

    File getCrashesTriggerDirectory(Context context);
}
