/*
 * Builds one story's view tree from the appearance settings: the slide content view fills the
 * frame, a tint strip covers the status bar area, and the segmented progress bar sits below the
 * status bar. The content view and progress bar are created inside doCreate, so their getters read
 * view first to force that build.
 */
package com.yandex.divpro.stories.story

import android.os.Build
import android.os.Build.VERSION.SDK_INT
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.WindowInsets
import android.widget.FrameLayout
import android.widget.FrameLayout.LayoutParams
import androidx.activity.ComponentActivity
import com.yandex.divpro.core.R
import com.yandex.divpro.di.stories.StoryScope
import com.yandex.divpro.stories.StoriesProgressBarAppearance
import com.yandex.divpro.stories.view.SausagesProgressBar
import javax.inject.Inject

@StoryScope
internal class StoryViewProvider @Inject constructor(
  private val activity: ComponentActivity,
  private val appearance: StoriesProgressBarAppearance
) : BaseViewProvider() {

  /**
   * Reading view runs doCreate once, which assigns content, so the non-null assertion holds
   * afterwards.
   */
  val contentView: StoryContentView
    get() = content ?: view.let { content!! }

  val progressBar: SausagesProgressBar
    get() = progress ?: view.let { progress!! }

  private var content: StoryContentView? = null
  private var progress: SausagesProgressBar? = null

  override fun doCreate(): FrameLayout {
    val root = FrameLayout(activity)
    content = StoryContentView(activity)
      .apply { id = R.id.div_stories_content_view }
    progress = SausagesProgressBar(activity)
      .apply {
        cornerRadius = appearance.cornerRadius
        sausageHeight = appearance.height
        spacing = appearance.spacing
        color = appearance.color
        progressColor = appearance.progressColor
      }
    val statusBarHeight = getStatusBarHeight()
    val margin = appearance.horizontalMargins
    val progressParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT).apply {
      setMargins(margin, statusBarHeight + appearance.topMargin, margin, 0)
    }
    val tintBackground = View(activity)
    appearance.tint?.let { tintBackground.background = it }
    root.addView(content, MATCH_PARENT, MATCH_PARENT)
    // Children are added in the order content, tint, progress, so the tint and the bar draw over
    // the slide.
    root.addView(tintBackground, MATCH_PARENT, statusBarHeight + appearance.tintHeight)
    root.addView(progress, progressParams)
    return root
  }

  /**
   * Returns the decor view's top system bar inset, or 0 when the window, decor view or insets are
   * not available yet, for example before the view is attached.
   */
  private fun getStatusBarHeight(): Int {
    val root = activity.window?.decorView as? ViewGroup
    return root?.rootWindowInsets?.let {
      if (SDK_INT >= Build.VERSION_CODES.R) {
        it.getInsets(WindowInsets.Type.systemBars()).top
      } else {
        it.systemWindowInsetTop
      }
    } ?: 0
  }
}
