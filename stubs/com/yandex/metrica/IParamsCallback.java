// Stand-in for the metrics SDK's startup-parameters callback, as ParamsToIdentifierCallback uses it.
package com.yandex.metrica;

/**
 * Delivers start-up parameters to a callback as a Result carrying five string values, or reports a
 * failure Reason together with a Result.
 */
public interface IParamsCallback {

    void onReceive(Result result);

    void onRequestError(Reason reason, Result result);

    enum Reason {
        UNKNOWN,
        NETWORK,
        INVALID_RESPONSE
    }

    final class Result {
        private final String reportUrl;
        private final String getUrl;
        private final String uuid;
        private final String deviceId;
        private final String deviceIdHash;

        public Result(String reportUrl, String getUrl, String uuid, String deviceId, String deviceIdHash) {
            this.reportUrl = reportUrl;
            this.getUrl = getUrl;
            this.uuid = uuid;
            this.deviceId = deviceId;
            this.deviceIdHash = deviceIdHash;
        }

        public String getReportUrl() {
            return reportUrl;
        }

        public String getGetUrl() {
            return getUrl;
        }

        public String getUuid() {
            return uuid;
        }

        public String getDeviceId() {
            return deviceId;
        }

        public String getDeviceIdHash() {
            return deviceIdHash;
        }
    }
}
