/*
 * Forwards the long stored under one key for each received Preferences, or the default when the
 * key is missing.
 */
package com.talvilia.datastore.strategy

import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.longPreferencesKey

import kotlinx.coroutines.flow.FlowCollector

class LongFlowMapCollector(
    private val collector: FlowCollector<Long>,
    private val key: String,
    private val defaultValue: Long,
) : FlowCollector<Any> {

    override suspend fun emit(value: Any) {
        // Values that are not Preferences throw ClassCastException here.
        val preferences = value as Preferences
        collector.emit(preferences[longPreferencesKey(key)] ?: defaultValue)
    }
}
