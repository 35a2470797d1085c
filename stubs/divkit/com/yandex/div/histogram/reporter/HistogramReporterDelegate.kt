/*
 * Stand-in for DivKit, which no reachable registry serves: where DivKit's histograms go.
 */
package com.yandex.div.histogram.reporter

interface HistogramReporterDelegate {
    /** Reports nothing. */
    object NoOp : HistogramReporterDelegate
}
