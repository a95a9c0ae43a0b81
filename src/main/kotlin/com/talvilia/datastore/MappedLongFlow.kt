/*
 * Exposes a preferences flow as a Long flow by collecting the source through a
 * ReadLongFlowCollector built from the caller's collector, key and default.
 */
package com.talvilia.datastore

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class MappedLongFlow(
    private val source: Flow<Preferences>,
    private val key: String,
    private val defaultValue: Long,
) : Flow<Long> {

    override suspend fun collect(
        collector: FlowCollector<Long>
    ) {
        // Each collect call starts a fresh collection of the source.
        source.collect(
            ReadLongFlowCollector(
                collector,
                key,
                defaultValue
            )
        )
    }
}
