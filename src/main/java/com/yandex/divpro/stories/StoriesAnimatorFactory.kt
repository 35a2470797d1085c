/*
 * Creates the animators used by the stories component and cancels any of them still running when
 * the lifecycle dispatcher reports destroy. Animators are tracked by weak reference, so this list
 * does not keep them alive.
 */
package com.yandex.divpro.stories

import android.animation.Animator
import android.animation.TimeAnimator
import android.animation.ValueAnimator
import com.yandex.divpro.di.stories.StoriesScope
import java.lang.ref.WeakReference
import java.util.ArrayList
import javax.inject.Inject

@StoriesScope
class StoriesAnimatorFactory @Inject constructor(
    lifecycleDispatcher: StoriesLifecycleDispatcher
) {
    /**
     * Entries are only ever added. An animator that has been collected leaves a cleared reference,
     * and cancelAnimators skips it.
     */
    private val weakAnimators = ArrayList<WeakReference<Animator>>()

    init {
        lifecycleDispatcher.addLifecycleListener(object : StoriesLifecycleDispatcher.StoriesLifecycleListener {
            override fun onDestroy() {
                cancelAnimators()
            }
        })
    }

    private fun cancelAnimators() {
        weakAnimators.mapNotNull { it.get() }
            .filter { it.isRunning }
            .forEach { it.cancel() }
    }

    fun createValueAnimator() = ValueAnimator().also { weakAnimators.add(WeakReference(it)) }

    fun createTimeAnimator() = TimeAnimator().also { weakAnimators.add(WeakReference(it)) }
}
