/*
 * Fans out pause, resume and destroy events to registered listeners. Each listener overrides only
 * the callbacks it needs, since every callback has an empty default.
 */
package com.yandex.divpro.stories

import javax.inject.Inject

open class StoriesLifecycleDispatcher @Inject constructor() {

    interface StoriesLifecycleListener {

        fun onPause() {

        }

        fun onResume() {

        }

        fun onDestroy() {

        }
    }

    private val lifecycleListeners = mutableListOf<StoriesLifecycleListener>()

    fun addLifecycleListener(listener: StoriesLifecycleListener) {
        lifecycleListeners.add(listener)
    }

    fun removeLifecycleListener(listener: StoriesLifecycleListener) {
        lifecycleListeners.remove(listener)
    }

    /**
     * Iterating over a copy lets a listener add or remove listeners during dispatch without a
     * ConcurrentModificationException.
     */
    fun onPause() = lifecycleListeners.toList().forEach { it.onPause() }

    fun onResume() = lifecycleListeners.toList().forEach { it.onResume() }

    fun onDestroy() = lifecycleListeners.toList().forEach { it.onDestroy() }
}
