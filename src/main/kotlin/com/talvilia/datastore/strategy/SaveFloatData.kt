/*
 * Builds a DataStore edit action that writes value as the Float preference named key, overwriting
 * it.
 */
package com.talvilia.datastore.strategy

import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.floatPreferencesKey

fun saveFloatData(key: String, value: Float): suspend (MutablePreferences) -> Unit {
    return {
        it.set(floatPreferencesKey(key), value)
    }
}
