/*
 * Turns a stream of preference snapshots into a stream of one Boolean setting, passing each
 * snapshot through a BooleanMappingCollector.
 */
package com.talvilia.datastore

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class BooleanFlowMap(
    private val upstream: Flow<Preferences>,
    private val key: String,
    private val default: Boolean
) : Flow<Boolean> {
    /**
     * Each collect call wraps the caller's collector, so every upstream snapshot produces exactly
     * one Boolean downstream.
     */
    override suspend fun collect(collector: FlowCollector<Boolean>) =
        upstream.collect(
            BooleanMappingCollector(
                downstream = collector,
                key = key,
                default = default
            )
        )
}
