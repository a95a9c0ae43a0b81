package com.talvilia.datastore

import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.stringPreferencesKey
import kotlin.jvm.internal.Ref

/** Stores the value for [key] (or [defaultValue]) in [value] and accepts the first preferences. */
internal suspend fun readStringDataPredicate(
    value: Ref.ObjectRef<String>,
    key: String,
    defaultValue: String,
    preferences: Preferences,
): Boolean {
    // Only an absent key falls back to defaultValue.
    value.element =
        preferences[stringPreferencesKey(key)] ?: defaultValue
    // Always true, so first() stops at the first snapshot.
    return true
}
