/*
 * Stand-in for DivKit, which no reachable registry serves: the image loader that the host hands in,
 * and what it answers with.
 */
package com.yandex.div.core.images

import android.graphics.Bitmap
import android.net.Uri
import android.widget.ImageView

fun interface LoadReference {
    fun cancel()
}

enum class BitmapSource { MEMORY, DISK, NETWORK }

class CachedBitmap(val bitmap: Bitmap, val bytes: ByteArray?, val from: Uri, val source: BitmapSource) {
    constructor(bitmap: Bitmap, from: Uri, source: BitmapSource) : this(bitmap, null, from, source)
}

abstract class DivImageDownloadCallback {
    abstract fun onSuccess(cachedBitmap: CachedBitmap)

    open fun onError() = Unit
}

interface DivImageLoader {
    fun loadImage(imageUrl: String, callback: DivImageDownloadCallback): LoadReference

    fun loadImage(imageUrl: String, imageView: ImageView): LoadReference

    fun loadImageBytes(imageUrl: String, callback: DivImageDownloadCallback): LoadReference
}
