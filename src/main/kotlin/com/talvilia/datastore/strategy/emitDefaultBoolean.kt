package com.talvilia.datastore.strategy

import kotlinx.coroutines.flow.FlowCollector

/**
 * 发射默认布尔值。
 *
 * @param collector 收集器。
 * @param default 默认值。
 */
internal suspend fun emitDefaultBoolean(
    collector: FlowCollector<Boolean>,
    default: Boolean,
) {
    // Emits only the default, without reading any stored value.
    collector.emit(default)
}
