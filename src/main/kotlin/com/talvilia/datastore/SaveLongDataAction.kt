/*
 * Holds a key and a Long and writes them into whatever MutablePreferences the caller is editing.
 */
package com.talvilia.datastore

import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.longPreferencesKey

class SaveLongDataAction(
    private val key: String,
    private val value: Long
) {
    operator fun invoke(preferences: MutablePreferences) {
        preferences[longPreferencesKey(key)] = value
    }
}
