/*
 * Stand-in for the AppMetrica SDK, which no reachable registry serves: the answer to a startup
 * params request.
 */
package com.yandex.metrica;

import java.util.Map;

public interface IParamsCallback {

    enum Reason { UNKNOWN, NETWORK, INVALID_RESPONSE, INCONSISTENT_CLIDS }

    void onReceive(Result result);

    void onRequestError(Reason reason, Result result);

    final class Result {
        public final String uuid;
        public final String deviceId;
        public final String deviceIdHash;
        public final String getUrl;
        public final String reportUrl;
        public final Map<String, String> clids;

        public Result(String uuid, String deviceId, String deviceIdHash, String getUrl, String reportUrl,
                      Map<String, String> clids) {
            this.uuid = uuid;
            this.deviceId = deviceId;
            this.deviceIdHash = deviceIdHash;
            this.getUrl = getUrl;
            this.reportUrl = reportUrl;
            this.clids = clids;
        }
    }
}
