/*
 * Holds sizes, spacing, margins and two colors as integers, plus an optional tint drawable.
 */
package com.yandex.divpro.stories

import android.graphics.drawable.Drawable

data class StoriesProgressBarAppearance(
    val cornerRadius: Int,
    val height: Int,
    val spacing: Int,
    val horizontalMargins: Int,
    val topMargin: Int,
    val tintHeight: Int,
    val color: Int,
    val progressColor: Int,
    val tint: Drawable?
)
