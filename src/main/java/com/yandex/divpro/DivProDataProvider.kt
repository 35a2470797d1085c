/*
 * Host-supplied source of a JSON object, returned on each call.
 */
package com.yandex.divpro

import org.json.JSONObject

interface DivProDataProvider {
    fun getJsonData(): JSONObject
}
