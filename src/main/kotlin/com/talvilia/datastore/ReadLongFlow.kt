/*
 * Turns a Preferences flow into a flow of one Long setting; each collect subscribes to upstream
 * afresh and routes every snapshot through ReadLongFlowCollector.
 */
package com.talvilia.datastore

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/*
* 将Preferences流映射为Long流
* */
class ReadLongFlow(
    private val upstream: Flow<Preferences>,
    private val key: String,
    private val default: Long
) : Flow<Long> {
    override suspend fun collect(collector: FlowCollector<Long>) {
        // Upstream completion and errors pass straight through to the caller.
        upstream.collect(ReadLongFlowCollector(collector, key, default))
    }
}
