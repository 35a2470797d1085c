/*
 * Stand-in for DivKit, which no reachable registry serves: a factory of the cards' video players.
 */
package com.yandex.div.core.player

interface DivPlayerFactory
