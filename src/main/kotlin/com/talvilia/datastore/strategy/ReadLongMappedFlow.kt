/*
 * Exposes stored preferences as a Flow of Long. Every collect starts a fresh collection of
 * upstream and passes each emission through a LongFlowMapCollector built from the key and default.
 */
package com.talvilia.datastore.strategy

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class ReadLongMappedFlow(
    private val upstream: Flow<Preferences>,
    private val key: String,
    private val defaultValue: Long
) : Flow<Long> {
    override suspend fun collect(collector: FlowCollector<Long>) {
        upstream.collect(LongFlowMapCollector(collector, key, defaultValue))
    }
}
