/*
 * Formats a throwable and its cause chain as text within limits: the first depth links each print
 * their message and up to causeMaxDepth frames, skipped middle causes collapse into one count
 * line, and the last cause prints in full. DEPTH_FULL disables shortening.
 */
package com.yandex.browser.rtm

import java.io.PrintWriter
import java.io.StringWriter
import java.util.Locale
import kotlin.jvm.JvmStatic

internal object StackTraceUtils {

    @JvmStatic
    fun getShrunkStackTrace(throwable: Throwable): String {
        return getShrunkStackTrace(throwable, CAUSES_MAX_DEPTH)
    }

    @JvmStatic
    fun getShrunkStackTrace(throwable: Throwable, depth: Int): String {
        return getShrunkStackTrace(throwable, depth, SINGLE_CAUSE_MAX_DEPTH)
    }

    @JvmStatic
    fun getShrunkStackTrace(
        throwable: Throwable,
        depth: Int,
        causeMaxDepth: Int
    ): String {
        if (DEPTH_FULL == depth) {
            return getStackTrace(throwable)
        }

        val stringWriter = StringWriter()
        val writer = PrintWriter(stringWriter)

        // Counts only the causes, not the throwable itself
        var actualDepth = -1
        var cause: Throwable? = throwable
        while (cause != null) {
            cause = cause.cause
            actualDepth++
        }

        cause = throwable
        // Capping at the cause count keeps the innermost cause out of this loop: chain A→B→C with
        // depth 1 prints A shortened, counts B as one omitted cause, then prints C fully.
        var limitedDepth = if (actualDepth < depth) actualDepth else depth
        while (cause != null && limitedDepth > 0) {
            if (cause !== throwable) {
                writer.print("Caused by: ")
            }
            writer.println(cause.toString())
            val stackTrace = cause.stackTrace
            // Keeps the frame count within the array when a trace is shorter than causeMaxDepth.
            val traceDepthLimit = Math.min(stackTrace.size, causeMaxDepth)
            for (i in 0 until traceDepthLimit) {
                writer.println("\tat " + stackTrace[i])
            }
            cause = cause.cause
            limitedDepth--
        }

        actualDepth = 0
        // Walks to the last cause, counting the links skipped on the way.
        while (cause?.cause != null) {
            actualDepth++
            cause = cause?.cause
        }
        if (actualDepth != 0) {
            writer.println(String.format(Locale.US, INTERMEDIATE_FORMAT, actualDepth))
        }

        if (cause != null) {
            Assert.assertEquals("Expected null cause", null, cause.cause)

            // With no causes the throwable itself prints here, without a Caused by prefix.
            if (throwable !== cause) {
                writer.print("Caused by: ")
            }
            cause.printStackTrace(writer)
        }

        val result = stringWriter.toString()
        writer.close()
        return result
    }

    @JvmStatic
    fun getStackTrace(throwable: Throwable): String {
        val stringWriter = StringWriter()
        val writer = PrintWriter(stringWriter)
        throwable.printStackTrace(writer)
        return stringWriter.toString()
    }
}

internal const val DEPTH_FULL = -1
internal const val CAUSES_MAX_DEPTH = 1
internal const val SINGLE_CAUSE_MAX_DEPTH = 4
internal const val INTERMEDIATE_FORMAT = "... %d intermediate causes were omitted."
