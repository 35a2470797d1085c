/*
 * Stand-in for the Flutter embedding, which no reachable registry serves: the messenger between the
 * host and the Dart side. Messages travel in process as the objects sent (null, booleans, numbers,
 * strings, lists, maps), not as bytes.
 */
package io.flutter.plugin.common;

public interface BinaryMessenger {

    /** Receives the messages sent on one channel. */
    interface BinaryMessageHandler {
        void onMessage(Object message, BinaryReply reply);
    }

    /** Takes the reply to a message; null when nobody handles the channel. */
    interface BinaryReply {
        void reply(Object reply);
    }

    void send(String channel, Object message, BinaryReply callback);

    void setMessageHandler(String channel, BinaryMessageHandler handler);
}
