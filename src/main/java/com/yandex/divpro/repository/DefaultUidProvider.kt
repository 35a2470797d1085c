/*
 * Supplies a random UUID that is created on first use, stored in private preferences, and reused
 * on every later start.
 */
package com.yandex.divpro.repository

import android.content.Context
import java.util.UUID
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
internal class DefaultUidProvider @Inject constructor(context: Context) {
    private val prefs = context.getSharedPreferences(PREFS_FILENAME, Context.MODE_PRIVATE)

    val uid: String = run {
        var uid = prefs.getString(KEY_UID, null)

        if (uid == null) {
            uid = UUID.randomUUID().toString()
            // commit() writes synchronously, so the id is on disk before this constructor
            // finishes.
            prefs.edit().putString(KEY_UID, uid).commit()
        }

        uid
    }
}

private const val PREFS_FILENAME = "uid_prefs"
private const val KEY_UID = "uid"
