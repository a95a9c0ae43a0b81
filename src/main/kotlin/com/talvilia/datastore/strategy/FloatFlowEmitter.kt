/*
 * Emits one fixed default float to the collector on each call.
 */
package com.talvilia.datastore.strategy

import kotlinx.coroutines.flow.FlowCollector

internal class FloatFlowEmitter(private val defaultValue: Float) {
    suspend operator fun invoke(collector: FlowCollector<Float>) {
        collector.emit(defaultValue)
    }
}
