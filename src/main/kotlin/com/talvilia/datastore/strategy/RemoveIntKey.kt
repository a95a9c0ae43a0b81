/*
 * Deletes the Int entry named key from the preferences being edited. If the key is absent, they
 * stay unchanged.
 */
package com.talvilia.datastore.strategy

import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.intPreferencesKey

internal class RemoveIntKey(
    private val key: String
) {
    suspend operator fun invoke(prefs: MutablePreferences) {
        prefs.remove(intPreferencesKey(key))
    }
}
