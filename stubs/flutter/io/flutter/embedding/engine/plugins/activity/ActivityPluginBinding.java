/*
 * Stand-in for the Flutter embedding, which no reachable registry serves: the activity that the
 * plugins are attached to, and its lifecycle.
 */
package io.flutter.embedding.engine.plugins.activity;

import android.app.Activity;

import androidx.lifecycle.LifecycleOwner;

public final class ActivityPluginBinding {

    private final Activity activity;

    public ActivityPluginBinding(Activity activity) {
        this.activity = activity;
    }

    public Activity getActivity() {
        return activity;
    }

    /** The activity's androidx Lifecycle (a Flutter activity is a LifecycleOwner). */
    public Object getLifecycle() {
        // This returns the Lifecycle itself, where Flutter returns a HiddenLifecycleReference
        // wrapper.
        return ((LifecycleOwner) activity).getLifecycle();
    }
}
