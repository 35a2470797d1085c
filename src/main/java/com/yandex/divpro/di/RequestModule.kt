/*
 * Dagger module providing the factory that starts each outgoing request with a fresh
 * Request.Builder carrying a semicolon-joined X-DIVPRO-FLAGS header of feature flags.
 */
package com.yandex.divpro.di

import com.yandex.divpro.DivProLottie
import com.yandex.divpro.DivProParams
import com.yandex.divpro.DivProParamsOverride
import com.yandex.divpro.divkit.RequestBuilderFactory
import com.yandex.divpro.flex.DivProFlex
import com.yandex.divpro.repository.AdditionalFlagsProvider
import dagger.Module
import dagger.Provides
import javax.inject.Singleton
import okhttp3.Request

@Module
internal class RequestModule {
    @Provides
    @Singleton
    fun provideRequestBuilderFactory(
        params: DivProParams,
        paramsOverride: DivProParamsOverride,
        flagsProvider: AdditionalFlagsProvider,
        flex: DivProFlex?,
        lottie: DivProLottie?,
    ): RequestBuilderFactory {
        return RequestBuilderFactory {
            val builder = Request.Builder()
            val headers = buildList {
                addAll(flagsProvider.flags)
                // When flagsOverride is set, the override flags replace the params flags even if
                // they are null. Flags from flagsProvider are always kept, and duplicates are not
                // removed.
                if (paramsOverride.flagsOverride) {
                    paramsOverride.flags?.let { addAll(it) }
                } else {
                    params.flags?.let { addAll(it) }
                }

                if (flex == null) add(REQUEST_FLAG_NO_FLEX)
                if (lottie == null) add(REQUEST_FLAG_NO_LOTTIE)
            }
            // No header is added when the list is empty. For example, provider flags [a], params
            // flags [b], no flex and lottie present give "a;b;no_flex".
            if (headers.isNotEmpty()) {
                builder.addHeader(REQUEST_HEADER_KEY, headers.joinToString(";"))
            }
            builder
        }
    }

    companion object {
        private const val REQUEST_FLAG_NO_FLEX = "no_flex"
        private const val REQUEST_FLAG_NO_LOTTIE = "no_lottie"
        private const val REQUEST_FLAG_NO_VIDEO = "no_video"

        private const val REQUEST_HEADER_KEY = "X-DIVPRO-FLAGS"
    }
}
