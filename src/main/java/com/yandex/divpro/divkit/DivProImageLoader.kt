/*
 * Adapts DivKit's image-loading interface to two back ends: bitmap and ImageView requests go
 * through Picasso, while raw-byte requests run as an OkHttp call inside a coroutine. Each Picasso
 * request is wrapped in a Target adapter that is added to the shared TargetList before loading and
 * removed when it succeeds, fails or is cancelled through the returned LoadReference. Byte loads
 * decode the downloaded bytes themselves and report through the same callback type.
 */
package com.yandex.divpro.divkit

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.widget.ImageView
import com.squareup.picasso.Picasso
import com.squareup.picasso.Target
import com.yandex.div.core.images.BitmapSource
import com.yandex.div.core.images.CachedBitmap
import com.yandex.div.core.images.DivImageDownloadCallback
import com.yandex.div.core.images.DivImageLoader
import com.yandex.div.core.images.LoadReference
import java.util.ArrayList
import java.util.Collections
import javax.inject.Inject
import javax.inject.Provider
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.Call
import okhttp3.OkHttpClient
import okhttp3.Request

/**
 * Загрузчик изображений для DivKit, построенный на библиотеке Picasso.
 *
 * Загрузка с помощью [picasso] выполняется на главном потоке. [loadImageBytes]
 * выполняется на пуле потоков [Dispatchers.IO] при помощи [okHttpClient]
 * */
@Singleton
internal class DivProImageLoader @Inject constructor(
    private val picasso: Provider<Picasso>,
    private val okHttpClient: OkHttpClient,
    private val coroutineScope: CoroutineScope,
) : DivImageLoader {

    /**
     * Used to move Picasso request creation onto the main thread whatever thread the caller is on.
     */
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Keeps a strong reference to every pending Target, because Picasso holds Targets only weakly
     * and an unreferenced adapter could be collected before its callback fires.
     */
    private val targets = TargetList()

    override fun loadImage(
        imageUrl: String,
        callback: DivImageDownloadCallback,
    ): LoadReference {
        // Выполняется на главном потоке, так как формирование запроса с помощью Picasso должно быть
        // выполнено на главном потоке
        val uri = Uri.parse(imageUrl)
        val target = DownloadCallbackAdapter(uri, callback)
        targets.addTarget(target)
        // The request is queued rather than run inline, so this method returns before loading
        // starts and the target is already registered when Picasso receives it.
        mainHandler.post {
            picasso.get()
                .load(uri)
                .into(target)
        }
        // Cancelling stops Picasso from delivering to the target and drops it from the list;
        // without the removal a cancelled adapter would stay referenced, since no callback will
        // remove it.
        return LoadReference {
            picasso.get().cancelRequest(target)
            targets.removeTarget(target)
        }
    }

    override fun loadImage(
        imageUrl: String,
        imageView: ImageView,
    ): LoadReference {
        val target = ImageViewAdapter(imageView)
        targets.addTarget(target)
        picasso.get()
            .load(Uri.parse(imageUrl))
            .into(target)
        return LoadReference {
            picasso.get().cancelRequest(target)
            targets.removeTarget(target)
        }
    }

    override fun loadImageBytes(
        imageUrl: String,
        callback: DivImageDownloadCallback,
    ): LoadReference {
        val request = Request.Builder()
            .url(imageUrl)
            .build()
        val call = okHttpClient.newCall(request)
        coroutineScope.launch {
            // The blocking execute runs on the IO pool; any exception, including one caused by
            // cancelling the call, becomes null through getOrNull.
            val result = withContext(Dispatchers.IO) {
                runCatching {
                    val response = call.execute()
                    // A response that has a cacheResponse is reported as MEMORY, otherwise as
                    // NETWORK.
                    val from = when (response.cacheResponse == null) {
                        false -> BitmapSource.MEMORY
                        true -> BitmapSource.NETWORK
                    }
                    // A missing body yields null, which leads to onError below.
                    val imageBytes = response.body?.bytes()
                    when {
                        imageBytes != null -> {
                            val bitmap = BitmapFactory.decodeByteArray(
                                imageBytes,
                                0,
                                imageBytes.size,
                            )
                            CachedBitmap(bitmap, imageBytes, Uri.parse(imageUrl), from)
                        }
                        else -> null
                    }
                }.getOrNull()
            }
            when {
                // Runs after withContext returns, so the callback fires on the context of
                // coroutineScope, not on the IO pool.
                result != null -> callback.onSuccess(result)
                else -> callback.onError()
            }
        }
        // Cancels only the HTTP call; the coroutine itself keeps running, so the callback is still
        // invoked once.
        return LoadReference { call.cancel() }
    }

    internal inner class TargetList {

        /**
         * Synchronized because additions come from callers while removals come from Picasso
         * callbacks and cancellations.
         */
        private val activeTargets = Collections.synchronizedList(ArrayList<Target>())

        fun addTarget(target: Target) = activeTargets.add(target)

        fun removeTarget(target: Target) = activeTargets.remove(target)
    }

    private inner class DownloadCallbackAdapter(
        private val imageUri: Uri,
        private val callback: DivImageDownloadCallback,
    ) : Target {

        /**
         * Wraps the bitmap with the original URI and the translated source, then releases the
         * adapter.
         */
        override fun onBitmapLoaded(bitmap: Bitmap, from: Picasso.LoadedFrom) {
            callback.onSuccess(CachedBitmap(bitmap, imageUri, from.toBitmapSource()))
            targets.removeTarget(this)
        }

        override fun onBitmapFailed(e: Exception, errorDrawable: Drawable?) {
            callback.onError()
            targets.removeTarget(this)
        }

        override fun onPrepareLoad(placeHolderDrawable: Drawable?) = Unit
    }

    private inner class ImageViewAdapter(
        private val imageView: ImageView,
    ) : Target {

        override fun onBitmapLoaded(bitmap: Bitmap, from: Picasso.LoadedFrom) {
            imageView.setImageBitmap(bitmap)
            targets.removeTarget(this)
        }

        /**
         * Failure leaves the view unchanged; only the reference held by TargetList is released.
         */
        override fun onBitmapFailed(e: Exception, errorDrawable: Drawable?) {
            targets.removeTarget(this)
        }

        override fun onPrepareLoad(placeHolderDrawable: Drawable?) = Unit
    }
}

/**
 * Maps each of Picasso's three load sources to the BitmapSource value of the same name.
 */
private fun Picasso.LoadedFrom.toBitmapSource(): BitmapSource = when (this) {
    Picasso.LoadedFrom.MEMORY -> BitmapSource.MEMORY
    Picasso.LoadedFrom.DISK -> BitmapSource.DISK
    Picasso.LoadedFrom.NETWORK -> BitmapSource.NETWORK
}
