/*
 * Stand-in for DivKit, which no reachable registry serves: the tag of the card that a view shows.
 */
package com.yandex.div

data class DivDataTag(val id: String)
