/*
 * Reads one int preference into a caller-owned mutable holder and uses the default when the key is
 * absent.
 */
package com.talvilia.datastore.strategy

import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.intPreferencesKey

import kotlin.jvm.internal.Ref

internal class IntDataReader(
    private val value: Ref.IntRef,
    private val key: String,
    private val defaultValue: Int,
) {
    suspend operator fun invoke(preferences: Preferences): Boolean {
        // Writes into the shared holder, so the caller reads the result from it; the return value
        // is always true.
        value.element = preferences[intPreferencesKey(key)] ?: defaultValue
        return true
    }
}
