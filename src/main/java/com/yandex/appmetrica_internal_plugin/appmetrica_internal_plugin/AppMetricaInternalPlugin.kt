/*
 * Registers the Flutter plugin. Attaching it to an engine binds two Pigeon APIs on that engine's
 * binary messenger, each to a new implementation built with the application context.
 */
package com.yandex.appmetrica_internal_plugin.appmetrica_internal_plugin

import com.yandex.android.metrica.internal.flutter.pigeon.Pigeon

import io.flutter.embedding.engine.plugins.FlutterPlugin

class AppMetricaInternalPlugin : FlutterPlugin {
    override fun onAttachedToEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
        Pigeon.AppMetricaInternalPigeon.setup(
            flutterPluginBinding.binaryMessenger,
            AppMetricaInternalImplementation(flutterPluginBinding.applicationContext)
        )

        Pigeon.ReporterInternalPigeon.setup(
            flutterPluginBinding.binaryMessenger,
            ReporterInternalImplementation(flutterPluginBinding.applicationContext)
        )
    }

    /**
     * No handlers are unregistered here, so both setups made on attach stay on the messenger.
     */
    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        // nop
    }
}
