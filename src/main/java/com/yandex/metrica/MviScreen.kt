package com.yandex.metrica

import android.content.Context
import java.lang.ref.WeakReference

/**
 * General interface for abstract screen. In practice this class is used, when custom name for screen
 * is needed. In all other cases [Activity] variant is preferable.
 *
 * This entity has no side effects and no need for re-creation or disposal, so app developers are free to
 * create and store instances of this class in external entities to avoid excessive allocations.
 */
interface MviScreen {
    /**
     * Returns name of this MVI screen.
     */
    val name: String

    /**
     * Returns visual context of this MVI screen. This context may be used to provide context(-s)
     * for various visual elements (like [View]-s).
     * IMPORTANT: The context may be dead by the time when the method returns. In this case an [IllegalStateException]
     * will be thrown.
     */
    val visualContext: Context?

    /**
     * Class that represents Android activity as [MviScreen]. [name] for this screen will contain class
     * name of this activity.
     */
    class Activity(activity: android.app.Activity) : MviScreen {
        // A weak reference means holding this screen does not keep the activity alive. Class and
        // identity hash are captured up front, so name, equals and hashCode still work after the
        // activity is collected.
        private val activityRef = WeakReference(activity)
        private val activityClass: Class<android.app.Activity> = activity.javaClass
        private val identityHash = System.identityHashCode(activity)

        override val name: String = activityClass.simpleName

        // The type is nullable, but this getter never returns null. It throws instead once the
        // activity is gone.
        override val visualContext: Context get() {
            val activity = activityRef.get()
                ?: throw IllegalStateException("Activity `$name` is already dead")
            return activity
        }

        // Wrappers of the same activity instance are equal. The class is compared as well, since
        // identity hashes of different objects can collide.
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            return other is Activity
                    && other.activityClass == this.activityClass
                    && other.identityHash == this.identityHash
        }

        override fun hashCode(): Int {
            return identityHash
        }
    }
}
