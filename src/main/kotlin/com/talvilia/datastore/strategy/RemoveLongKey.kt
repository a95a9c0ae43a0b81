/*
 * Builds a DataStore edit action that deletes the Long preference named by key.
 */
package com.talvilia.datastore.strategy

import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.longPreferencesKey

fun removeLongKey(key : String): suspend (MutablePreferences) -> Unit {
    return {
        it.remove(longPreferencesKey(key))
    }
}
