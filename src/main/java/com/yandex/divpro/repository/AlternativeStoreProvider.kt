/*
 * Reports which alternative app stores the device can open, as an array of flag names. Each
 * store's URL scheme is wrapped in a view intent and resolved through the package manager, and the
 * flag name of every store whose scheme resolves is kept. The result is computed on the first read
 * of flags and reused after that.
 */
package com.yandex.divpro.repository

import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
internal class AlternativeStoreProvider @Inject constructor(
    private val packageManager: PackageManager,
) {
    /**
     * Null until the first read of flags. After that, every read returns the same array, so this
     * instance does not report stores installed later.
     */
    private var cachedFlags: Array<String>? = null

    val flags: Array<String>
        get() {
            cachedFlags?.let {
                return it
            }

            // Array order follows the declaration order of Stores. For example, if only the
            // samsung and ru_store schemes resolve, the result holds their two flag names in that
            // order.
            return Stores.values()
                .filter { isSupported(Uri.parse(it.url)) }
                .map(Stores::flagName)
                .toTypedArray()
                .also {
                    cachedFlags = it
                }
        }

    private fun isSupported(url: Uri): Boolean {
        val intent = Intent(Intent.ACTION_VIEW, url)

        // Both branches pass no flags. The branch only picks the overload that the running API
        // level offers.
        val supported = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            packageManager.resolveActivity(intent, PackageManager.ResolveInfoFlags.of(0))
        } else {
            @Suppress("DEPRECATION")
            packageManager.resolveActivity(intent, 0)
        }

        // A null ResolveInfo means no activity can handle the scheme.
        return supported != null
    }

    private enum class Stores(
        val url: String,
        val flagName: String,
    ) {
        huawei("appmarket://", "huawei_app_gallery_installed"),
        samsung("samsungapps://", "samsung_galaxy_store_installed"),
        xiaomi("mimarket://", "xiaomi_get_apps_installed"),
        ru_store("rustore://", "ru_store_installed"),
    }
}
