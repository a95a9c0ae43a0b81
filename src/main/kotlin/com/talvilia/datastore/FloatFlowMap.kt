/*
 * Turns a stream of preference snapshots into a stream of one Float setting, passing each snapshot
 * through a FloatMappingCollector.
 */
package com.talvilia.datastore

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class FloatFlowMap(
    private val upstream: Flow<Preferences>,
    private val key: String,
    private val default: Float
) : Flow<Float> {
    /**
     * Each collect call wraps the caller's collector, so every upstream snapshot produces exactly
     * one Float downstream.
     */
    override suspend fun collect(collector: FlowCollector<Float>) =
        upstream.collect(
            FloatMappingCollector(
                downstream = collector,
                key = key,
                default = default
            )
        )

}
