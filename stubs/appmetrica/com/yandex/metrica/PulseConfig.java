/*
 * Stand-in for the AppMetrica SDK, which no reachable registry serves: the config of the pulse
 * (histogram) reporting.
 */
package com.yandex.metrica;

import android.content.Context;

import java.util.Arrays;

public final class PulseConfig extends Settings {

    private PulseConfig(Settings settings) {
        super(settings);
    }

    public static Builder newBuilder(Context context, String histogramPrefix) {
        return new Builder(histogramPrefix);
    }

    public static final class Builder extends Settings {
        private Builder(String histogramPrefix) {
            super("histogramPrefix", histogramPrefix);
        }

        public Builder withChannelId(int channelId) { put("channelId", channelId); return this; }
        public Builder withHistogramsReporting(boolean enabled) { put("histogramsReporting", enabled); return this; }
        public Builder addProcesses(String... processes) { put("processes", Arrays.asList(processes)); return this; }
        public Builder addVariation(String key, String value) { putEntry("variations", key, value); return this; }

        public PulseConfig build() {
            return new PulseConfig(this);
        }
    }
}
