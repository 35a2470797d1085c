/*
 * Stand-in for the Flutter embedding, which no reachable registry serves: the platform view
 * factories by view type, from which the host creates the views that the Dart side asks for.
 */
package io.flutter.plugin.platform;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class PlatformViewRegistry {

    private final Map<String, PlatformViewFactory> factories = new ConcurrentHashMap<>();

    /** Registers the factory; false when the type already has one, which stays. */
    public boolean registerViewFactory(String viewTypeId, PlatformViewFactory factory) {
        return factories.putIfAbsent(viewTypeId, factory) == null;
    }

    public PlatformViewFactory getFactory(String viewTypeId) {
        return factories.get(viewTypeId);
    }
}
