/*
 * A cold Flow<Int> that maps each Preferences from the source to one int, and each collect call
 * starts a fresh collection of the source.
 */
package com.talvilia.datastore.strategy

import androidx.datastore.preferences.core.Preferences

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class IntFlowMap(
    private val source: Flow<Preferences>,
    private val key: String,
    private val defaultValue: Int,
) : Flow<Int> {

    override suspend fun collect(collector: FlowCollector<Int>) {
        source.collect(IntFlowMapCollector(collector, key, defaultValue))
    }
}
