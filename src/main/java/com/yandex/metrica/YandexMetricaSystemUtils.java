/*
 * Static helpers that set or remove a service delay through Qf.a(), always passing
 * context.getApplicationContext() rather than the given context itself. The two-argument forms
 * delegate to the three-argument ones, so a null context throws NullPointerException in every
 * method.
 */
package com.yandex.metrica;

import android.content.Context;

import com.yandex.metrica.impl.ob.Qf;

public final class YandexMetricaSystemUtils {

    private YandexMetricaSystemUtils() {}

    /**
     * These overloads without silent pass it as false.
     */
    public static void removeMetricaServiceDelay(final Context context) {
        removeMetricaServiceDelay(context, false);
    }

    public static void setMetricaServiceDelay(final Context context, final long millis) {
        setMetricaServiceDelay(context, millis, false);
    }

    public static void removeMetricaServiceDelay(Context context, boolean silent) {
        Qf.a().a(context.getApplicationContext(), silent);
    }

    /**
     * millis is forwarded unchanged with no range check here, so zero or negative values reach
     * Qf.a() exactly as given.
     */
    public static void setMetricaServiceDelay(Context context, long millis, boolean silent) {
        Qf.a().a(context.getApplicationContext(), millis, silent);
    }
}
