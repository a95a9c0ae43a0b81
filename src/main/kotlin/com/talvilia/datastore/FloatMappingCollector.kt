/*
 * Maps each preference snapshot to the Float stored under a string key and forwards it downstream.
 */
package com.talvilia.datastore

import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.floatPreferencesKey
import kotlinx.coroutines.flow.FlowCollector

internal class FloatMappingCollector(
    private val downstream: FlowCollector<Float>,
    private val key: String,
    private val default: Float
) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        // A snapshot without the key, including empty preferences, emits default instead.
        downstream.emit(
            value[floatPreferencesKey(key)] ?: default
        )
    }
}
