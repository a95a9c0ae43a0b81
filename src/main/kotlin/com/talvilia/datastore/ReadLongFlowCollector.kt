/*
 * Emits exactly one Long downstream for each Preferences snapshot, so a value that has not changed
 * is emitted again.
 */
package com.talvilia.datastore

import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.longPreferencesKey
import kotlinx.coroutines.flow.FlowCollector

/*
* 将Preferences中的Long值（不存在时为默认值）发送给下游
* */
class ReadLongFlowCollector(private val downstream: FlowCollector<Long>, private val key: String, private val default: Long) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        // A snapshot that lacks the key, with a default of 0L, emits 0L.
        downstream.emit(value[longPreferencesKey(key)] ?: default)
    }
}
