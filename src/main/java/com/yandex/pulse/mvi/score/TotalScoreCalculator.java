package com.yandex.pulse.mvi.score;

import android.os.Message;

import androidx.annotation.NonNull;

import com.yandex.pulse.mvi.startuptype.MobileVelocityIndexStartupTypeController;
import com.yandex.pulse.mvi.utils.WeakHandler;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Calculates total score according to metric scores and weights.
 */
public class TotalScoreCalculator {

    /**
     * Total score value callback.
     */
    public interface ResultCallback {
        /**
         * Total result score callback. Warm start score is normalized.
         *
         * @param score        total score value.
         * @param metricScores map of metrics score values
         */
        void onTotalResult(double score, @NonNull Map<String, Double> metricScores);

        /**
         * Result score callback without normalization of hot start.
         *
         * @param score        total score value.
         * @param metricScores map of metrics score values
         */
        void onHotResult(double score, @NonNull Map<String, Double> metricScores);

        /**
         * Result score callback without normalization of cold start.
         *
         * @param score        total score value.
         * @param metricScores map of metrics score values
         */
        void onColdResult(double score, @NonNull Map<String, Double> metricScores);

        /**
         * Result score callback without normalization of warm start.
         *
         * @param score        total score value.
         * @param metricScores map of metrics score values
         */
        void onWarmResult(double score, @NonNull Map<String, Double> metricScores);
    }

    private static final int OPTIONAL_METRICS_TIMEOUT_MESSAGE_ID = 0;

    @NonNull
    private final ResultCallback mResultCallback;
    @NonNull
    private final Map<String, Double> mMetricWeights;
    @NonNull
    private final Set<String> mRequiredMetrics;
    @NonNull
    private final Set<String> mOptionalMetrics;
    @NonNull
    private final Map<String, Double> mMetricScores;
    @NonNull
    private final Set<String> mCurrentRequiredMetrics;
    @NonNull
    private final WeakHandler.Callback mHandlerCallback = this::onOptionalMetricsTimeout;
    @NonNull
    private final WeakHandler mHandler = new WeakHandler(mHandlerCallback);
    @NonNull
    private final MobileVelocityIndexStartupTypeController mStartupTypeController;
    private final double mWarmStartNormalizationCoefficient;
    private final double mWarmStartNormalizationBase;

    @NonNull
    private final Set<String> mCurrentOptionalMetrics;

    private boolean mIsResultReported;

    /**
     * Creates calculator.
     *
     * @param startupTypeController           collaborator that provides actual startup type.
     * @param callback                        total score result callback.
     * @param metricWeights                   map of metric score weights.
     * @param optionalMetrics                 set of optional metric names.
     * @param optionalMetricsTimeout          timeout in millis after which missing optional metrics will not
     *                                        be expected.
     * @param warmStartNormalizationCoefficient coefficient for warm start.
     * @param warmStartNormalizationBase      base for warm start.
     */
    public TotalScoreCalculator(@NonNull final MobileVelocityIndexStartupTypeController startupTypeController,
                                @NonNull final ResultCallback callback,
                                @NonNull final Map<String, Double> metricWeights,
                                @NonNull final Set<String> optionalMetrics,
                                final long optionalMetricsTimeout,
                                final double warmStartNormalizationCoefficient,
                                final double warmStartNormalizationBase) {
        mStartupTypeController = startupTypeController;
        mWarmStartNormalizationCoefficient = warmStartNormalizationCoefficient;
        mWarmStartNormalizationBase = warmStartNormalizationBase;
        mResultCallback = callback;

        // Only metrics with a positive weight are kept. A weighted metric that is also optional is
        // dropped from the required set but still counts toward the total.
        mMetricWeights = new HashMap<>(metricWeights.size());
        mRequiredMetrics = new HashSet<>(metricWeights.size());
        // This may contain names that have no positive weight. Scores for those are ignored, so
        // they only clear through skipOptionalMetric() or the timeout.
        mOptionalMetrics = new HashSet<>(optionalMetrics);
        for (Map.Entry<String, Double> entry : metricWeights.entrySet()) {
            String metricName = entry.getKey();
            Double metricWeight = entry.getValue();
            if (metricWeight > 0) {
                mMetricWeights.put(metricName, metricWeight);
                mRequiredMetrics.add(metricName);
            }
        }
        mRequiredMetrics.removeAll(optionalMetrics);

        mMetricScores = new HashMap<>(mMetricWeights.size());
        mCurrentRequiredMetrics = new HashSet<>(mRequiredMetrics);
        mCurrentOptionalMetrics = new HashSet<>(mOptionalMetrics);
        // The timeout is posted only here; reset() does not post it again.
        mHandler.sendEmptyMessageDelayed(OPTIONAL_METRICS_TIMEOUT_MESSAGE_ID, optionalMetricsTimeout);
    }

    /**
     * Sets metric score value.
     *
     * @param metricName metric name.
     * @param score      metric score.
     */
    public void setMetricScore(@NonNull final String metricName, final double score) {
        // Names without a positive weight are ignored, including optional ones.
        if (!mMetricWeights.containsKey(metricName)) {
            return;
        }

        // [INFO] -1 is a special value that means that score calculate has failed
        if (score < 0) {
            return;
        }

        // A repeated score overwrites the earlier one. After a report, nothing more is sent until
        // reset().
        mMetricScores.put(metricName, score);
        mCurrentRequiredMetrics.remove(metricName);
        mCurrentOptionalMetrics.remove(metricName);

        maybeReportResult();
    }

    /**
     * Marks that optional metric is not going to come.
     *
     * @param metricName metric name.
     */
    public void skipOptionalMetric(@NonNull final String metricName) {
        mCurrentOptionalMetrics.remove(metricName);
        maybeReportResult();
    }

    /**
     * Resets calculator - removes all received metric values.
     */
    public void reset() {
        mMetricScores.clear();
        mCurrentRequiredMetrics.clear();
        mCurrentRequiredMetrics.addAll(mRequiredMetrics);
        mCurrentOptionalMetrics.clear();
        mCurrentOptionalMetrics.addAll(mOptionalMetrics);
        mIsResultReported = false;
    }

    /**
     * Reports at most once per reset. It waits until every required metric has a score, and then
     * until either every weighted metric has a score or no optional metric is still awaited.
     */
    private void maybeReportResult() {
        if (mIsResultReported) {
            return;
        }

        if (mCurrentRequiredMetrics.size() > 0) {
            return;
        }

        // The total is a weighted average of the scores received. For example, weights 2 and 1
        // with scores 80 and 50 give (160 + 50) / 3 = 70.
        if (isOptionalMetricsDiscarded() || mMetricScores.size() >= mMetricWeights.size()) {
            double score = 0d;
            double weight = 0d;
            for (Map.Entry<String, Double> entry : mMetricScores.entrySet()) {
                double metricWeight = mMetricWeights.get(entry.getKey());
                if (metricWeight > 0) {
                    score += entry.getValue() * metricWeight;
                    weight += metricWeight;
                }
            }

            reportScoresDependingOnStart(score, weight);
            mIsResultReported = true;
            // Once reported, the pending timeout is no longer needed.
            mHandler.removeMessages(OPTIONAL_METRICS_TIMEOUT_MESSAGE_ID);
        }
    }

    private void reportScoresDependingOnStart(final double score, final double weight) {
        // Zero weight means no score was recorded, for example when there are no weighted metrics
        // and the optional ones were skipped.
        if (weight <= 0) {
            reportInvalidScore();
            return;
        }

        // This is a read-only view of the live map, so a later reset() empties it.
        final Map<String, Double> metricScores = Collections.unmodifiableMap(mMetricScores);
        final double metricTotal = score / weight;
        // Hot reports only its own result. Cold also reports the same value as the total. Warm
        // reports a total only when the coefficient is positive, clamped to [0, 100]. For example,
        // base 10, coefficient 0.8 and score 70 give 66. Any other startup type reports nothing.
        switch (mStartupTypeController.getStartupType()) {
            case "hot":
                mResultCallback.onHotResult(metricTotal, metricScores);
                break;
            case "cold":
                mResultCallback.onColdResult(metricTotal, metricScores);
                mResultCallback.onTotalResult(metricTotal, metricScores);
                break;
            case "warm": {
                mResultCallback.onWarmResult(metricTotal, metricScores);
                if (mWarmStartNormalizationCoefficient > 0) {
                    double normalizedScore =
                            mWarmStartNormalizationBase + metricTotal * mWarmStartNormalizationCoefficient;
                    mResultCallback.onTotalResult(coerce(normalizedScore, 0, 100), metricScores);
                }
                break;
            }
        }
    }

    private void reportInvalidScore() {
        final Map<String, Double> emptyMap = Collections.emptyMap();
        // Unlike the valid path, the total -1 is sent for every startup type.
        mResultCallback.onTotalResult(-1d, emptyMap);
        switch (mStartupTypeController.getStartupType()) {
            case "hot":
                mResultCallback.onHotResult(-1d, emptyMap);
                break;
            case "cold":
                mResultCallback.onColdResult(-1d, emptyMap);
                break;
            case "warm":
                mResultCallback.onWarmResult(-1d, emptyMap);
                break;
        }
    }

    /**
     * Stops waiting for any optional metric that has not arrived yet.
     */
    private void onOptionalMetricsTimeout(final Message message) {
        mCurrentOptionalMetrics.clear();
        maybeReportResult();
    }

    private boolean isOptionalMetricsDiscarded() {
        return mCurrentOptionalMetrics.isEmpty();
    }

    private double coerce(final double value, final double min, final double max) {
        return Math.min(Math.max(min, value), max);
    }
}
