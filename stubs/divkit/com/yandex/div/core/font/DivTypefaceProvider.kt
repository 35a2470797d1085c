/*
 * Stand-in for DivKit, which no reachable registry serves: a provider of the cards' fonts.
 */
package com.yandex.div.core.font

interface DivTypefaceProvider
