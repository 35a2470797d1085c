/*
 * A single-method callback that returns a user identifier, or null when none is available.
 */
package com.yandex.divpro

public fun interface DivProUidProvider {
    public fun getUid(): String?
}
