/*
 * A generic source of values; each call to get returns one.
 */
package com.yandex.pulse.mvi.utils;

/**
 * Gives a value when asked.
 */
public interface Supplier<T> {
    T get();
}
