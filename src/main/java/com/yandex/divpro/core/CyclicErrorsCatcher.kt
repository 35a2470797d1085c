/*
 * Keeps a crash counter around screen display and clears all stored DivKit data after repeated
 * failures. A display attempt is marked in ConditionsRepository, and the mark is cleared by
 * onSuccess, either after crashWatchingInterval or when a screen is shown. At startup,
 * onDivProInit checks the repository for a failed attempt and calls onFail. onFail counts the
 * failure and wipes storage once the threshold is reached.
 */
package com.yandex.divpro.core

import com.yandex.div.internal.KLog
import com.yandex.div.storage.DivDataRepository
import com.yandex.divpro.DivProParams
import com.yandex.divpro.di.Names
import com.yandex.divpro.repository.ConditionsRepository
import javax.inject.Inject
import javax.inject.Named
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

private const val TAG = "DivProCyclicErrorsCatcher"

@Singleton
internal class CyclicErrorsCatcher @Inject constructor(
    private val coroutineScope: CoroutineScope,
    private val conditionsRepository: ConditionsRepository,
    private val storage: DivDataRepository,
    private val divProParams: DivProParams,
    @Named(Names.DIV_STORAGE_DISPATCHER) private val dispatcher: CoroutineDispatcher,
) {

    /**
     * Clears the mark only after the delay runs to completion, so a failure inside that window
     * leaves the mark for onDivProInit to find.
     */
    fun onAttemptToShowScreen() {
        conditionsRepository.markAttemptToShowScreen()
        coroutineScope.launch(Dispatchers.IO) {
            delay(divProParams.crashWatchingInterval)
            onSuccess()
        }
    }

    fun onDivProInit() {
        if (conditionsRepository.isAttemptFailed()) {
            onFail()
        }
    }

    fun onSuccess() {
        conditionsRepository.resetMarkAboutAttemptOfShowingScreen()
        conditionsRepository.dropCountOfFailedAttempts()
    }

    fun onFail() {
        conditionsRepository.resetMarkAboutAttemptOfShowingScreen()

        // With a threshold of 3 and 2 stored failures, 2+1 >= 3, so storage is wiped and the count
        // is reset. With 1 stored failure, the count becomes 2.
        if (conditionsRepository.getCountOfFailedAttempts() + 1 >= divProParams.crashCountThreshold) {
            KLog.e(TAG) { "Clean storage because of cyclic errors. Data may be incorrect." }
            conditionsRepository.dropCountOfFailedAttempts()
            coroutineScope.launch(dispatcher) {
                // The predicate accepts every entry, so all stored data is removed.
                storage.remove { true }
            }
        } else {
            conditionsRepository.incrementCountOfFailedAttempts()
        }
    }
}
