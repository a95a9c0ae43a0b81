/*
 * Turns each upstream emission into the string stored under key and forwards it downstream, using
 * defaultValue when the key is absent.
 */
package com.talvilia.datastore.strategy

import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.stringPreferencesKey
import kotlinx.coroutines.flow.FlowCollector

class ReadStringMapCollector(
    private val downstream: FlowCollector<String>,
    private val key: String,
    private val defaultValue: String
) : FlowCollector<Any> {
    override suspend fun emit(value: Any) {
        // The collector accepts Any, so this cast throws ClassCastException for any value that is
        // not Preferences.
        downstream.emit((value as Preferences)[stringPreferencesKey(key)] ?: defaultValue)
    }
}
