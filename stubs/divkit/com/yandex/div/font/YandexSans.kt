/*
 * Stand-in for DivKit, which no reachable registry serves: the font providers of its font module.
 */
package com.yandex.div.font

import android.content.Context
import com.yandex.div.core.font.DivTypefaceProvider

class YandexSansDivTypefaceProvider(context: Context) : DivTypefaceProvider

class YandexSansDisplayDivTypefaceProvider(context: Context) : DivTypefaceProvider
