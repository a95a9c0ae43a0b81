/*
 * Emits the stored default String once into whichever collector it is invoked with.
 */
package com.talvilia.datastore.strategy

import kotlinx.coroutines.flow.FlowCollector

internal class ReadStringDefaultEmitter(
    private val defaultValue: String
) {
    suspend operator fun invoke(collector: FlowCollector<String>) {
        collector.emit(defaultValue)
    }
}
