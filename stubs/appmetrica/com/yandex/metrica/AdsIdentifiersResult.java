/*
 * Stand-in for the AppMetrica SDK, which no reachable registry serves: the advertising identifiers
 * of the device's ad providers.
 */
package com.yandex.metrica;

public final class AdsIdentifiersResult {

    public enum Details { OK, IDENTIFIER_PROVIDER_UNAVAILABLE, INVALID_ADV_ID, FEATURE_DISABLED, NO_STARTUP, INTERNAL_ERROR }

    public static final class AdvId {
        public final String advId;
        public final Details details;
        public final String errorExplanation;

        public AdvId(String advId, Details details, String errorExplanation) {
            this.advId = advId;
            this.details = details;
            this.errorExplanation = errorExplanation;
        }
    }

    public final AdvId googleAdvId;
    public final AdvId huaweiAdvId;
    public final AdvId yandexAdvId;

    public AdsIdentifiersResult(AdvId googleAdvId, AdvId huaweiAdvId, AdvId yandexAdvId) {
        this.googleAdvId = googleAdvId;
        this.huaweiAdvId = huaweiAdvId;
        this.yandexAdvId = yandexAdvId;
    }

    /** Takes the identifiers when they are known. */
    public interface Callback {
        void onResult(AdsIdentifiersResult result);
    }
}
