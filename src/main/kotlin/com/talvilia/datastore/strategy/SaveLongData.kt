/*
 * Builds a DataStore edit action that writes value as the Long preference named key, overwriting
 * it.
 */
package com.talvilia.datastore.strategy

import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.longPreferencesKey

fun saveLongData(key: String, value: Long): suspend (MutablePreferences) -> Unit {
    return {
        it.set(longPreferencesKey(key), value)
    }
}
