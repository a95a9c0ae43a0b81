/*
 * Maps each Preferences snapshot it receives to one downstream emission of the string stored under
 * key.
 */
package com.talvilia.datastore

import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.stringPreferencesKey
import kotlinx.coroutines.flow.FlowCollector

internal class StringValueCollector(
    private val downstream: FlowCollector<String>,
    private val key: String,
    private val defaultValue: String,
) : FlowCollector<Preferences> {

    /**
     * Each snapshot yields exactly one emission with no deduplication, so downstream sees an
     * unchanged value again on every snapshot.
     */
    override suspend fun emit(
        value: Preferences
    ) {
        // Absent key emits defaultValue.
        downstream.emit(
            value[
                stringPreferencesKey(key)
            ] ?: defaultValue
        )
    }
}
