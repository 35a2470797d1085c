/*
 * Wraps the deprecated int-flags getPackageInfo with warnings suppressed; flags default to 0 and
 * unknown packages throw NameNotFoundException.
 */
package expert.cm.divkitpro.cme_divkitpro.utils

import android.content.pm.PackageInfo
import android.content.pm.PackageManager

@Suppress("DEPRECATION")
@Throws(PackageManager.NameNotFoundException::class)
fun PackageManager.getPackageInfoCompat(
    packageName: String,
    flags: Int = 0
): PackageInfo {
    return getPackageInfo(packageName, flags)
}
