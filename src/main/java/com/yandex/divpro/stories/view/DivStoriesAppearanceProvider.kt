/*
 * Resolves the stories progress bar's look once per activity. Sizes in dp are converted to pixels
 * with the activity's display metrics, and colors and the gradient tint drawable are loaded from
 * resources when the provider is built. Each call to getProgressBarAppearance then packs these
 * cached values into a new StoriesProgressBarAppearance.
 */
package com.yandex.divpro.stories.view

import androidx.activity.ComponentActivity
import androidx.appcompat.content.res.AppCompatResources
import com.yandex.div.core.view2.divs.dpToPx
import com.yandex.divpro.core.R
import com.yandex.divpro.stories.StoriesProgressBarAppearance
import javax.inject.Inject

internal class DivStoriesAppearanceProvider @Inject constructor(activity: ComponentActivity) {

    private val metrics = activity.resources.displayMetrics
    /**
     * Values are in dp, so the pixel result scales with screen density; for example, at density 2
     * the 20 dp horizontal margins become about 40 px.
     */
    private val progressBarCornerRadius = 1.dpToPx(metrics)
    private val progressBarHeight = 2.dpToPx(metrics)
    private val progressBarSpacing = 4.dpToPx(metrics)
    private val progressBarHorizontalMargins = 20.dpToPx(metrics)
    private val progressBarTopMargin = 6.dpToPx(metrics)

    private val tintHeight = 48.dpToPx(metrics)

    private val progressBarColor = activity.getColor(R.color.stories_progress_bar)
    private val progressBarProgressColor = activity.getColor(R.color.white)

    /**
     * AppCompatResources may return null here, and the nullable drawable is passed on unchanged as
     * the tint.
     */
    private val tintDrawable = AppCompatResources.getDrawable(
        activity,
        R.drawable.stories_background_gradient
    )

    fun getProgressBarAppearance() = StoriesProgressBarAppearance(
        cornerRadius = progressBarCornerRadius,
        height = progressBarHeight,
        spacing = progressBarSpacing,
        horizontalMargins = progressBarHorizontalMargins,
        topMargin = progressBarTopMargin,
        tintHeight = tintHeight,
        color = progressBarColor,
        progressColor = progressBarProgressColor,
        tint = tintDrawable
    )
}
