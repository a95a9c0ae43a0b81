package com.talvilia.datastore.strategy

import androidx.datastore.preferences.core.Preferences

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * 布尔流映射器。
 *
 * @property upstream 上游数据流。
 * @property key 键名。
 * @property default 默认值。
 */
class BooleanFlowMap(
    private val upstream: Flow<Preferences>,
    private val key: String,
    private val default: Boolean,
) : Flow<Boolean> {
    /**
     * 收集数据。
     */
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        // Every collect call wraps its own mapping collector, so upstream is collected once per
        // downstream collector.
        upstream.collect(BooleanFlowMapCollector(collector, key, default))
    }
}
