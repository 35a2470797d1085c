/*
 * Dagger module providing the shared OkHttp builder and the single OkHttpClient built from it.
 * Requests from that client pass through a Brotli decompression interceptor.
 */
package com.yandex.divpro.di

import android.content.Context
import com.yandex.divpro.DivProParams
import dagger.Module
import dagger.Provides
import java.io.File
import java.security.cert.X509Certificate
import javax.inject.Singleton
import javax.net.ssl.X509TrustManager
import okhttp3.Cache
import okhttp3.OkHttpClient
import okhttp3.brotli.BrotliInterceptor

@Module
internal class NetworkModule {
    @Provides
    @Singleton
    fun provideHttpClientBuilder(context: Context, params: DivProParams): OkHttpClient.Builder {
        // A caller-supplied builder is used as given, apart from the added Brotli interceptor, and
        // gets no disk cache. Otherwise a new builder gets a 16 MiB (16,777,216-byte) cache in
        // divkitpro-cache under the app cache directory, which is created when absent.
        return params.httpClientBuilder?.also {
            it.addInterceptor(BrotliInterceptor)
        } ?: OkHttpClient.Builder()
            .addInterceptor(BrotliInterceptor)
            .run {
                val cacheDir = File(context.applicationContext.cacheDir, DIVPRO_CACHE)
                if (!cacheDir.exists()) {
                    cacheDir.mkdirs()
                }
                cache(Cache(cacheDir, DISK_CACHE_SIZE))
            }
    }

    @Provides
    @Singleton
    fun provideHttpClient(builder: OkHttpClient.Builder): OkHttpClient {
        return builder.build()
    }

    private class TrustAllCertsManager : X509TrustManager {
        override fun checkClientTrusted(certs: Array<out X509Certificate>, authType: String) {
        }

        override fun checkServerTrusted(certs: Array<out X509Certificate>, authType: String) {
        }

        override fun getAcceptedIssuers(): Array<out X509Certificate> {
            return arrayOf()
        }
    }
}

private const val DIVPRO_CACHE = "divkitpro-cache"

private const val DISK_CACHE_SIZE: Long = 16 * 1024 * 1024
