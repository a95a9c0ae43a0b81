/*
 * Builds a DataStore edit action that stores value as the Boolean preference named key, replacing
 * any earlier value.
 */
package com.talvilia.datastore.strategy

import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.booleanPreferencesKey

fun saveBooleanData(key: String, value: Boolean): suspend (MutablePreferences) -> Unit {
    return {
        it.set(booleanPreferencesKey(key), value)
    }
}
