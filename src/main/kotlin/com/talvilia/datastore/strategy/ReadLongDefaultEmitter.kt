/*
 * Emits the stored default Long once into whichever collector it is invoked with.
 */
package com.talvilia.datastore.strategy

import kotlinx.coroutines.flow.FlowCollector

internal class ReadLongDefaultEmitter(
    private val defaultValue: Long
) {
    suspend operator fun invoke(collector: FlowCollector<Long>) {
        collector.emit(defaultValue)
    }
}
