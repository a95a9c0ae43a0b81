package com.talvilia.datastore

import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import kotlin.jvm.internal.Ref

// Stores the value read for the key and accepts the first element it sees
internal class ReadBooleanPredicate(
    private val value: Ref.BooleanRef,
    private val key: String,
    private val default: Boolean
) {
    suspend operator fun invoke(prefs: Preferences): Boolean {
        // An absent key writes the default, so the ref is always overwritten, even when nothing is
        // stored.
        value.element = prefs[booleanPreferencesKey(key)] ?: default
        return true
    }
}
