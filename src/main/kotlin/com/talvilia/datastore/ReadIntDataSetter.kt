/*
 * Copies a key's Int into the shared Ref while serving as the predicate for the first call in
 * ReadIntData.
 */
package com.talvilia.datastore

import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.intPreferencesKey
import kotlin.jvm.internal.Ref

//读取Int值写入Ref，不存在时使用默认值
internal class ReadIntDataSetter(
    private val data: Ref.IntRef,
    private val key: String,
    private val default: Int
) {
    suspend operator fun invoke(preferences: Preferences): Boolean {
        // With no stored value and a default of 5, element becomes 5.
        data.element = preferences[intPreferencesKey(key)] ?: default
        // Always true, so first accepts the very first snapshot.
        return true
    }
}
