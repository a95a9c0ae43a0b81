/*
 * Empties a MutablePreferences in place, removing every stored key.
 */
package com.talvilia.datastore.strategy

import androidx.datastore.preferences.core.MutablePreferences

/**
 * 清空首选项。
 *
 * @param preferences 可变的首选项。
 */
internal fun clearPreferences(preferences: MutablePreferences) {
    preferences.clear()
}
