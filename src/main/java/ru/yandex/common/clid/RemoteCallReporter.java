package ru.yandex.common.clid;

import widget.events.EventReporter;

/**
 * Reports each call this library makes into another app's component (which component, from where
 * in the code, to which package).
 */
final class RemoteCallReporter {
    private RemoteCallReporter() {
    }

    static void reportRemoteCall(EventReporter reporter, String location, String component, String targetPackage) {
        reporter.report("lannovo_remote_call", EventReporter.createParams(3)
                .put("location", location).put("component", component).put("package", targetPackage));
    }
}
