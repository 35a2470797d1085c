/*
 * Acts as both the Dart event stream handler and the DivPro content observer, forwarding each
 * received set of event ids to Dart as a list. Start, widget and url notifications are ignored.
 */
package expert.cm.divkitpro.cme_divkitpro

import android.net.Uri
import com.yandex.divpro.ContentReceivedObserver
import io.flutter.plugin.common.EventChannel

internal class DivEventsObserver : EventChannel.StreamHandler, ContentReceivedObserver {

    /**
     * Null while no Dart listener exists, so events arriving then are dropped.
     */
    private var sink: EventChannel.EventSink? = null
    override fun onListen(arguments: Any?, events: EventChannel.EventSink?) {
        this.sink = events
    }

    override fun onCancel(arguments: Any?) {
        this.sink = null
    }

    override fun onStart() {

    }

    override fun onWidgets(placeIds: Set<String>) {

    }

    override fun onEvent(eventIds: Set<String>) {
        sink?.success(eventIds.toList())
    }

    override fun onUrl(urls: Set<Uri>) {
    }


}
