/*
 * Builds a DataStore edit action that deletes the Boolean preference named by key.
 */
package com.talvilia.datastore.strategy

import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.booleanPreferencesKey

fun removeBooleanKey(key: String): suspend (MutablePreferences) -> Unit {
    return {
        it.remove(booleanPreferencesKey(key))
    }
}
