/*
 * Writes a Float under a float key with the given name into the mutable preferences, replacing any
 * earlier value.
 */
package com.talvilia.datastore

import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.floatPreferencesKey

internal suspend fun saveFloatDataEdit(
    key: String,
    value: Float,
    preferences: MutablePreferences,
) = preferences.set(
    key = floatPreferencesKey(
        name = key
    ),
    value = value
)
