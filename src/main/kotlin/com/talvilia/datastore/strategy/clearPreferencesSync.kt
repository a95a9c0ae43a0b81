/*
 * Empties a MutablePreferences in place, with the same body as clearPreferences.
 */
package com.talvilia.datastore.strategy

import androidx.datastore.preferences.core.MutablePreferences

/**
 * 同步清空首选项。
 *
 * @param preferences 可变的首选项。
 */
internal fun clearPreferencesSync(preferences: MutablePreferences) {
    preferences.clear()
}
