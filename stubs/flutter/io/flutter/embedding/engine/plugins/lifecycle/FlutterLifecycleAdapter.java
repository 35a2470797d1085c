/*
 * Stand-in for the Flutter embedding, which no reachable registry serves: gives plugins the
 * activity's androidx Lifecycle.
 */
package io.flutter.embedding.engine.plugins.lifecycle;

import androidx.lifecycle.Lifecycle;

import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;

public final class FlutterLifecycleAdapter {

    private FlutterLifecycleAdapter() {}

    public static Lifecycle getActivityLifecycle(ActivityPluginBinding binding) {
        // A plain cast here; Flutter unwraps the HiddenLifecycleReference.
        return (Lifecycle) binding.getLifecycle();
    }
}
