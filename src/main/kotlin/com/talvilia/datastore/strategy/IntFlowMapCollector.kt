/*
 * Converts each Preferences emission into its int for one key and forwards it downstream.
 */
package com.talvilia.datastore.strategy

import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.intPreferencesKey

import kotlinx.coroutines.flow.FlowCollector

class IntFlowMapCollector(
    private val collector: FlowCollector<Int>,
    private val key: String,
    private val defaultValue: Int,
) : FlowCollector<Any> {

    override suspend fun emit(value: Any) {
        // Any other value type throws ClassCastException here.
        val preferences = value as Preferences
        // A stored 0 stays 0; only an absent key gives the default.
        collector.emit(preferences[intPreferencesKey(key)] ?: defaultValue)
    }
}
