/*
 * Emits exactly one Int downstream for each Preferences snapshot, so a value that has not changed
 * is emitted again.
 */
package com.talvilia.datastore

import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.intPreferencesKey
import kotlinx.coroutines.flow.FlowCollector

/*
* 将Preferences中的Int值（不存在时为默认值）发送给下游
* */
class ReadIntFlowCollector(private val downstream: FlowCollector<Int>, private val key: String, private val default: Int) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        // A snapshot that lacks the key, with a default of 0, emits 0.
        downstream.emit(value[intPreferencesKey(key)] ?: default)
    }
}
