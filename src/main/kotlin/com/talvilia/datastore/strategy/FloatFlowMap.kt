package com.talvilia.datastore.strategy

import androidx.datastore.preferences.core.Preferences

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * 浮点流映射器。
 *
 * @property upstream 上游数据流。
 * @property key 键名。
 * @property default 默认值。
 */
class FloatFlowMap(
    private val upstream: Flow<Preferences>,
    private val key: String,
    private val default: Float,
) : Flow<Float> {
    /**
     * 收集数据。
     */
    override suspend fun collect(collector: FlowCollector<Float>) {
        // Upstream is collected once per downstream collect, each time with a new mapping
        // collector.
        upstream.collect(FloatFlowMapCollector(collector, key, default))
    }
}
