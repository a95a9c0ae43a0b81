/*
 * Copies one long preference into a shared Ref.LongRef so the caller sees it after invocation, and
 * an absent key stores the default instead.
 */
package com.talvilia.datastore.strategy

import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.longPreferencesKey

import kotlin.jvm.internal.Ref

internal class LongDataReader(
    private val value: Ref.LongRef,
    private val key: String,
    private val defaultValue: Long,
) {
    suspend operator fun invoke(preferences: Preferences): Boolean {
        value.element = preferences[longPreferencesKey(key)] ?: defaultValue
        return true
    }
}
