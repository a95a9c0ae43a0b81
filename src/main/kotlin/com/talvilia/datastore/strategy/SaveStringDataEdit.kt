/*
 * Stores a string in mutable DataStore preferences under a string key named by the caller.
 */
package com.talvilia.datastore.strategy

import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.stringPreferencesKey

fun saveStringDataEdit(preferences: MutablePreferences, key: String, value: String) {
    // Overwrites any value already stored under the same key name.
    preferences[stringPreferencesKey(key)] = value
}
