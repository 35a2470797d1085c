/*
 * Pairs a DivData layout with metadata giving its id, place id and Long priority.
 */
package com.yandex.divpro

import com.yandex.div2.DivData

public class DivProWidget(public val divData: DivData, public val metadata: Metadata) {
    public class Metadata(
        public val id: String,
        public val placeId: String,
        public val priority: Long
    )
}
