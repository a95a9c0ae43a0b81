package com.talvilia.datastore

import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.floatPreferencesKey
import kotlin.jvm.internal.Ref

// Stores the value read for the key and accepts the first element it sees
internal class ReadFloatPredicate(
    private val value: Ref.FloatRef,
    private val key: String,
    private val default: Float
) {
    suspend operator fun invoke(prefs: Preferences): Boolean {
        value.element = prefs[floatPreferencesKey(key)] ?: default
        // Returning true unconditionally makes first() stop at the first snapshot, so only one
        // read happens.
        return true
    }
}
