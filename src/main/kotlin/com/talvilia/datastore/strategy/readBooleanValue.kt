package com.talvilia.datastore.strategy

import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey

import kotlin.jvm.internal.Ref

/**
 * 读取布尔值。
 *
 * @param preferences 首选项。
 * @param result 布尔类型引用。
 * @param key 键名。
 * @param default 默认值
 * @return 始终为 true。
 */
internal fun readBooleanValue(
    preferences: Preferences,
    result: Ref.BooleanRef,
    key: String,
    default: Boolean,
): Boolean {
    // An absent key stores the default, so the ref always holds a value after this call.
    result.element = preferences[booleanPreferencesKey(key)] ?: default
    return true
}
