/*
 * Stand-in for the AppMetrica SDK, which no reachable registry serves: the preload info of a
 * preinstalled app.
 */
package com.yandex.metrica;

public final class PreloadInfo extends Settings {

    private PreloadInfo(Settings settings) {
        super(settings);
    }

    public static Builder newBuilder(String trackingId) {
        return new Builder(trackingId);
    }

    public static final class Builder extends Settings {
        private Builder(String trackingId) {
            super("trackingId", trackingId);
        }

        public Builder setAdditionalParams(String key, String value) { putEntry("additionalParams", key, value); return this; }

        public PreloadInfo build() {
            return new PreloadInfo(this);
        }
    }
}
