/*
 * Supplies the root container for stories: doCreate builds a plain FrameLayout with a black
 * background in the injected activity's context.
 */
package com.yandex.divpro.stories.view

import android.graphics.Color
import android.widget.FrameLayout
import androidx.activity.ComponentActivity
import com.yandex.divpro.stories.StoriesViewProvider
import javax.inject.Inject

internal class DivStoriesViewProvider @Inject constructor(
    private val activity: ComponentActivity
) : StoriesViewProvider() {

    override fun doCreate(): FrameLayout {
        return FrameLayout(activity).apply {
            setBackgroundColor(Color.BLACK)
        }
    }
}
