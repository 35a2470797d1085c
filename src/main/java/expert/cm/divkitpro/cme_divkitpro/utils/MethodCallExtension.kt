/*
 * Builds DivProParams from a Flutter method call's arguments and the host app's package info. It
 * reads key, serverUrl and isTestEnvironment in that order, and the first one that is absent
 * throws its matching exception.
 */
package expert.cm.divkitpro.cme_divkitpro.utils

import android.content.pm.PackageInfo

import com.yandex.divpro.DivProParams

import expert.cm.divkitpro.cme_divkitpro.InvalidKeyArgumentException
import expert.cm.divkitpro.cme_divkitpro.InvalidServerUrlArgumentException
import expert.cm.divkitpro.cme_divkitpro.InvalidTestEnvironmentArgumentException

import io.flutter.plugin.common.MethodCall

@Throws(
    InvalidKeyArgumentException::class,
    InvalidServerUrlArgumentException::class,
    InvalidTestEnvironmentArgumentException::class
)
fun MethodCall.intoDivProParams(packageInfo: PackageInfo): DivProParams {

    // Runs before any argument is read, so the version name is printed even when the call fails
    // afterwards.
    println(packageInfo.versionName)

    val key: String =
        argument("key") // returns String?
            ?: throw InvalidKeyArgumentException()
    val serverUrl: String =
        argument("serverUrl") // returns String?
            ?: throw InvalidServerUrlArgumentException()
    // No argument has a default; a null or missing value ends the conversion.
    val isTestEnvironment: Boolean =
        argument("isTestEnvironment") // returns Boolean?
            ?: throw InvalidTestEnvironmentArgumentException()

    // versionName!! throws NullPointerException when the package has no version name.
    return DivProParams(
        appVersion = packageInfo.versionName!!,
        appKey = key,
        url = serverUrl,
        testEnvironment = isTestEnvironment
    );
}
