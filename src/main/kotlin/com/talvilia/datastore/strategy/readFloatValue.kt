package com.talvilia.datastore.strategy

import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.floatPreferencesKey

import kotlin.jvm.internal.Ref

/**
 * 读取浮点值。
 *
 * @param preferences 首选项。
 * @param result 浮点类型引用。
 * @param key 键名。
 * @param default 默认值
 * @return 始终为 true。
 */
internal fun readFloatValue(
    preferences: Preferences,
    result: Ref.FloatRef,
    key: String,
    default: Float,
): Boolean {
    result.element = preferences[floatPreferencesKey(key)] ?: default
    return true
}
