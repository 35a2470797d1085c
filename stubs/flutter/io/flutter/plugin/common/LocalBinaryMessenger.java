/*
 * Stand-in for the Flutter engine's messenger, which no reachable registry serves. One instance is
 * the host's side and its peer is the Dart side: a message sent on one side reaches the handler
 * registered for the channel on the other, and the reply comes back to the sender's callback.
 */
package io.flutter.plugin.common;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class LocalBinaryMessenger implements BinaryMessenger {

    private final Map<String, BinaryMessageHandler> handlers = new ConcurrentHashMap<>();
    private final LocalBinaryMessenger peer;

    public LocalBinaryMessenger() {
        peer = new LocalBinaryMessenger(this);
    }

    private LocalBinaryMessenger(LocalBinaryMessenger peer) {
        this.peer = peer;
    }

    /** The other side of the channels. */
    public LocalBinaryMessenger getPeer() {
        return peer;
    }

    @Override
    public void send(String channel, Object message, BinaryReply callback) {
        BinaryReply reply = callback != null ? callback : ignored -> { };
        BinaryMessageHandler handler = peer.handlers.get(channel);
        if (handler == null) {
            reply.reply(null);
        } else {
            // The handler runs at once on the sender's thread, so the reply can come before send
            // returns; Flutter delivers messages asynchronously.
            handler.onMessage(message, reply);
        }
    }

    @Override
    public void setMessageHandler(String channel, BinaryMessageHandler handler) {
        if (handler == null) {
            handlers.remove(channel);
        } else {
            handlers.put(channel, handler);
        }
    }
}
