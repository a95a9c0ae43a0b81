/*
 * Maps each preference snapshot to the Boolean stored under a string key and forwards it
 * downstream.
 */
package com.talvilia.datastore

import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import kotlinx.coroutines.flow.FlowCollector

internal class BooleanMappingCollector(
    private val downstream: FlowCollector<Boolean>,
    private val key: String,
    private val default: Boolean
) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        // A snapshot without the key, including empty preferences, emits default instead.
        downstream.emit(
            value[booleanPreferencesKey(key)] ?: default
        )
    }
}
