/*
 * Keeps the current listener's sink, null before onListen and after onCancel, so events are sent
 * only while a listener is attached.
 */
package com.syravik.camera_kit

import io.flutter.plugin.common.EventChannel

class EventStreamHandler() : EventChannel.StreamHandler {
    var eventSink: EventChannel.EventSink? = null

    override fun onListen(arguments: Any?, events: EventChannel.EventSink?) {
        eventSink = events
    }

    override fun onCancel(arguments: Any?) {
        eventSink = null
    }
}
