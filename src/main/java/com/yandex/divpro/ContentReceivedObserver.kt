/*
 * Four observer callbacks; three receive Sets, so no call repeats a value.
 */
package com.yandex.divpro

import android.net.Uri

public interface ContentReceivedObserver {

    fun onEvent(eventIds: Set<String>)

    fun onUrl(urls: Set<Uri>)

    fun onWidgets(placeIds: Set<String>)

    fun onStart()

}
