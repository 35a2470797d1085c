/*
 * Stand-in for the Flutter embedding, which no reachable registry serves: turns messages into what
 * the in-process messenger carries and back.
 */
package io.flutter.plugin.common;

public interface MessageCodec<T> {

    Object encodeMessage(T message);

    T decodeMessage(Object message);
}
