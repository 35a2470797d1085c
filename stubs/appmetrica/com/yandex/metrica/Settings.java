/*
 * Stand-in for the AppMetrica SDK, which no reachable registry serves: the settings that a config
 * builder is given, kept by name in the order given. Builders change themselves in place.
 */
package com.yandex.metrica;

import java.util.LinkedHashMap;
import java.util.Map;

class Settings {

    final Map<String, Object> values = new LinkedHashMap<>();

    Settings(String idName, Object id) {
        values.put(idName, id);
    }

    Settings(Settings from) {
        values.putAll(from.values);
    }

    void put(String name, Object value) {
        values.put(name, value);
    }

    /** Adds an entry to the map setting of that name. */
    @SuppressWarnings("unchecked")
    void putEntry(String name, String key, Object value) {
        ((Map<String, Object>) values.computeIfAbsent(name, n -> new LinkedHashMap<String, Object>())).put(key, value);
    }

    @Override
    public String toString() {
        return values.toString();
    }
}
