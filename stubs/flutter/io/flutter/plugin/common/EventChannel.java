/*
 * Stand-in for the Flutter embedding, which no reachable registry serves: a stream of events to the
 * Dart side. The Dart side sends MethodCall "listen" or "cancel"; each event is sent back on the
 * channel as [event].
 */
package io.flutter.plugin.common;

import java.util.Collections;

public final class EventChannel {

    public interface StreamHandler {
        void onListen(Object arguments, EventSink events);

        void onCancel(Object arguments);
    }

    public interface EventSink {
        void success(Object event);
    }

    private final BinaryMessenger messenger;
    private final String name;

    public EventChannel(BinaryMessenger messenger, String name) {
        this.messenger = messenger;
        this.name = name;
    }

    public void setStreamHandler(StreamHandler handler) {
        messenger.setMessageHandler(name, handler == null ? null : (message, reply) -> {
            MethodCall call = (MethodCall) message;
            if ("listen".equals(call.method)) {
                // Unlike Flutter, a second listen does not cancel the first, and the sink keeps
                // sending after cancel.
                handler.onListen(call.arguments, event -> messenger.send(name, Collections.singletonList(event), null));
            } else {
                handler.onCancel(call.arguments);
            }
            reply.reply(Collections.singletonList(null));
        });
    }
}
