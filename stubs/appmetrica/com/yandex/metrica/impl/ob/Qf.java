/*
 * Stand-in for the AppMetrica SDK's internal class com.yandex.metrica.impl.ob.Qf, which no reachable
 * registry serves: it keeps the metrics service delay that YandexMetricaSystemUtils sets and removes.
 */
package com.yandex.metrica.impl.ob;

import android.content.Context;

public final class Qf {

    private static final Qf INSTANCE = new Qf();

    private Long delayMillis;

    public static Qf a() {
        return INSTANCE;
    }

    /** Removes the metrics service delay. */
    public synchronized void a(Context context, boolean silent) {
        delayMillis = null;
        log(silent, "metrics service delay removed");
    }

    /** Sets the metrics service delay. */
    public synchronized void a(Context context, long millis, boolean silent) {
        delayMillis = millis;
        log(silent, "metrics service delay set to " + millis + " ms");
    }

    /** The delay that is set, or null when none is. */
    public synchronized Long getDelayMillis() {
        return delayMillis;
    }

    private static void log(boolean silent, String message) {
        if (!silent) {
            System.out.println("AppMetrica: " + message);
        }
    }
}
