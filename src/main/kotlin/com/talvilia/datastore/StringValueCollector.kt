package com.talvilia.datastore

import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.stringPreferencesKey
import kotlinx.coroutines.flow.FlowCollector

internal class StringValueCollector<T>(
    private val downstream: FlowCollector<String>,
    private val key: String,
    private val defaultValue: String,
) : FlowCollector<T> {

    override suspend fun emit(
        value: T
    ) {
        // Any T that is not Preferences throws ClassCastException here on emit.
        val preferences = value as Preferences
        // Absent key emits defaultValue.
        downstream.emit(
            preferences[
                stringPreferencesKey(key)
            ] ?: defaultValue
        )
    }
}
