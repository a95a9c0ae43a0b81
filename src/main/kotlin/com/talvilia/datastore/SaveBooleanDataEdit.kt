/*
 * Writes a Boolean under a boolean key with the given name into the mutable preferences, replacing
 * any earlier value.
 */
package com.talvilia.datastore

import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.booleanPreferencesKey

internal suspend fun saveBooleanDataEdit(
    key: String,
    value: Boolean,
    preferences: MutablePreferences,
) = preferences.set(
    key = booleanPreferencesKey(
        name = key
    ),
    value = value
)
