/*
 * Turns every Preferences snapshot from upstream into one Boolean for the downstream collector.
 */
package com.talvilia.datastore.strategy

import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey

import kotlinx.coroutines.flow.FlowCollector

/**
 * 布尔流映射收集器。
 *
 * @property collector 下游收集器。
 * @property key 键名。
 * @property default 默认值。
 */
class BooleanFlowMapCollector(
    private val collector: FlowCollector<Boolean>,
    private val key: String,
    private val default: Boolean,
) : FlowCollector<Preferences> {
    /**
     * 发射数据。
     */
    override suspend fun emit(value: Preferences) {
        // An absent key yields default, so each snapshot emits one value; empty preferences with
        // default true emit true.
        collector.emit(value[booleanPreferencesKey(key)] ?: default)
    }
}
