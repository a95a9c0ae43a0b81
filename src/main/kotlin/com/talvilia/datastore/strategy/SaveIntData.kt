/*
 * Builds a DataStore edit action that writes value as the Int preference named key, overwriting
 * it.
 */
package com.talvilia.datastore.strategy

import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.intPreferencesKey

fun saveIntData(key: String, value: Int): suspend (MutablePreferences) -> Unit {
    return {
        it.set(intPreferencesKey(key), value)
    }
}
