/*
 * Opens a URL in whichever app handles a view intent for it, started from the hosting activity,
 * and reports whether such an app was found.
 */
package com.yandex.divpro.repository

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import androidx.activity.ComponentActivity
import com.yandex.divpro.di.ViewScope
import javax.inject.Inject

@ViewScope
internal class ExternalUrlOpener @Inject constructor(
    private val activity: ComponentActivity,
) {
    fun tryOpen(url: Uri): Boolean {
        // Only ActivityNotFoundException is turned into false. Any other exception from
        // startActivity reaches the caller.
        return try {
            val intent = Intent(Intent.ACTION_VIEW, url)
            activity.startActivity(intent)

            true
        } catch (exception: ActivityNotFoundException) {
            false
        }
    }
}
