/*
 * Turns every Preferences snapshot from upstream into one Float for the downstream collector.
 */
package com.talvilia.datastore.strategy

import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.floatPreferencesKey

import kotlinx.coroutines.flow.FlowCollector

/**
 * 浮点流映射收集器。
 *
 * @property collector 下游收集器。
 * @property key 键名。
 * @property default 默认值。
 */
class FloatFlowMapCollector(
    private val collector: FlowCollector<Float>,
    private val key: String,
    private val default: Float,
) : FlowCollector<Preferences> {
    /**
     * 发射数据。
     */
    override suspend fun emit(value: Preferences) {
        // An absent key yields default, so each snapshot emits one value; empty preferences with
        // default 1.5f emit 1.5f.
        collector.emit(value[floatPreferencesKey(key)] ?: default)
    }
}
