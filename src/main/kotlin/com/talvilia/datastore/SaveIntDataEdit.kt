/*
 * Writes an Int under an int key with the given name into the mutable preferences, replacing any
 * earlier value.
 */
package com.talvilia.datastore

import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.intPreferencesKey

internal suspend fun saveIntDataEdit(
    key: String,
    value: Int,
    preferences: MutablePreferences,
) = preferences.set(
    key = intPreferencesKey(
        name = key
    ),
    value = value
)
