/*
 * Copies a key's Long into the shared Ref while serving as the predicate for the first call in
 * ReadLongData.
 */
package com.talvilia.datastore

import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.longPreferencesKey
import kotlin.jvm.internal.Ref

//读取Long值写入Ref，不存在时使用默认值
internal class ReadLongDataSetter(
    private val data: Ref.LongRef,
    private val key: String,
    private val default: Long
) {
    suspend operator fun invoke(preferences: Preferences): Boolean {
        // With no stored value and a default of 7L, element becomes 7L.
        data.element = preferences[longPreferencesKey(key)] ?: default
        // Always true, so first accepts the very first snapshot.
        return true
    }
}
