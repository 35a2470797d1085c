/*
 * An immutable pair of a metric value and the score it earns.
 */
package com.yandex.pulse.mvi.score;

/**
 * A point of a score table: the score that a metric value gets.
 */
public class ScorePoint {

    public final long value;
    public final double score;

    public ScorePoint(final long value, final double score) {
        this.value = value;
        this.score = score;
    }
}
