// Stand-in for the metrics SDK's crash directory provider interface.
package com.yandex.metrica.rtm.client;

import android.content.Context;

import java.io.File;

public interface CrashesDirectoryProvider {
    File getCrashesDirectory(Context context);

    File getCrashesTriggerDirectory(Context context);
}
