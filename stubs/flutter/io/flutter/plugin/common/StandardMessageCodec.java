/*
 * Stand-in for the Flutter embedding, which no reachable registry serves: the standard codec. The
 * in-process messenger carries the standard values (null, booleans, numbers, strings, lists, maps)
 * as they are, so they pass unchanged.
 */
package io.flutter.plugin.common;

public class StandardMessageCodec implements MessageCodec<Object> {

    public static final StandardMessageCodec INSTANCE = new StandardMessageCodec();

    @Override
    public Object encodeMessage(Object message) {
        return message;
    }

    @Override
    public Object decodeMessage(Object message) {
        return message;
    }
}
