/*
 * Sends the constructor's default int to the given collector each time it is invoked.
 */
package com.talvilia.datastore.strategy

import kotlinx.coroutines.flow.FlowCollector

internal class IntFlowEmitter(private val defaultValue: Int) {
    suspend operator fun invoke(collector: FlowCollector<Int>) {
        collector.emit(defaultValue)
    }
}
