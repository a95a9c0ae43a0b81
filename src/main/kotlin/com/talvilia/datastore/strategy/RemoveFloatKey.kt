/*
 * Builds a DataStore edit action that deletes the Float preference named by key.
 */
package com.talvilia.datastore.strategy

import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.floatPreferencesKey

fun removeFloatKey(key: String): suspend (MutablePreferences) -> Unit {
    return {
        it.remove(floatPreferencesKey(key))
    }
}
