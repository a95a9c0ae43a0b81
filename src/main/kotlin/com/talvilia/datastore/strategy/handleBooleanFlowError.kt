/*
 * Recovers a Preferences flow from I/O failures by printing the stack trace and emitting one empty
 * snapshot.
 */
package com.talvilia.datastore.strategy

import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.emptyPreferences

import java.io.IOException

import kotlinx.coroutines.flow.FlowCollector

/**
 * 处理布尔流错误。
 *
 * @param collector 收集器。
 * @param ex 异常对象。
 */
internal suspend fun handleBooleanFlowError(
    collector: FlowCollector<Preferences>,
    ex: Throwable,
) {
    if (ex is IOException) {
        ex.printStackTrace()
        // An empty snapshot lets mappers such as BooleanFlowMapCollector fall back to their
        // default.
        collector.emit(emptyPreferences())
    } else {
        // Any other exception, cancellation included, is rethrown unchanged.
        throw ex
    }
}
