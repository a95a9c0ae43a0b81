/*
 * Reads the string stored under key, or defaultValue when it is absent, and writes it into the
 * shared value holder for the caller to read afterwards. Invoking it always returns true.
 */
package com.talvilia.datastore.strategy

import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.stringPreferencesKey
import kotlin.jvm.internal.Ref

internal class ReadStringDataStep(
    private val value: Ref.ObjectRef<String>,
    private val key: String,
    private val defaultValue: String
) {
    suspend operator fun invoke(prefs: Preferences): Boolean {
        value.element = prefs[stringPreferencesKey(key)] ?: defaultValue
        return true
    }
}
