/*
 * Turns a Preferences flow into a flow of one Int setting; each collect subscribes to upstream
 * afresh and routes every snapshot through ReadIntFlowCollector.
 */
package com.talvilia.datastore

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/*
* 将Preferences流映射为Int流
* */
class ReadIntFlow(
    private val upstream: Flow<Preferences>,
    private val key: String,
    private val default: Int
) : Flow<Int> {
    override suspend fun collect(collector: FlowCollector<Int>) {
        // Upstream completion and errors pass straight through to the caller.
        upstream.collect(ReadIntFlowCollector(collector, key, default))
    }
}
