/*
 * Fills a shared IntRef with the Int read for a key, then caches that value as text so the caller
 * and the cache hold the same number.
 */
package com.talvilia.datastore.strategy

import com.talvilia.datastore.performUserConfigDatabaseOperation
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope

/**
 * 读取Int配置
 */
class ReadIntDataStore(
    private val result: Ref.IntRef,
    private val strategy: RoomDbStrategy,
    private val key: String,
    private val defaultValue: Int
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        result.element = performUserConfigDatabaseOperation {
            ReadIntDataQuery(
                strategy = strategy,
                key = key,
                defaultValue = defaultValue
            ).invoke()
        }
        // A missing row caches the default, so a default of 0 is stored as "0".
        strategy.configMemoryCache.put(key, result.element.toString())
    }
}
