/*
 * Stand-in for the AppMetrica SDK, which no reachable registry serves: the answer to a startup
 * identifiers request.
 */
package com.yandex.metrica;

import java.util.Map;

public interface IIdentifierCallback {

    enum Reason { UNKNOWN, NETWORK, INVALID_RESPONSE }

    /** The identifiers asked for that the SDK holds, by name. */
    void onReceive(Map<String, String> identifiers);

    void onRequestError(Reason reason);
}
