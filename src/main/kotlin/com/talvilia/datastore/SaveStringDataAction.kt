/*
 * Holds a key and a String and writes them into the MutablePreferences the caller supplies,
 * replacing any earlier value.
 */
package com.talvilia.datastore

import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.stringPreferencesKey

class SaveStringDataAction(
    private val key: String,
    private val value: String
) {
    operator fun invoke(preferences: MutablePreferences) {
        preferences[stringPreferencesKey(key)] = value
    }
}
