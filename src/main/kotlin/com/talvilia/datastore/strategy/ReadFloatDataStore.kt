/*
 * Stores the Float read for a key into a shared FloatRef, then caches its string form in the
 * strategy's memory cache under that key.
 */
package com.talvilia.datastore.strategy

import com.talvilia.datastore.performUserConfigDatabaseOperation
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope

/**
 * 读取浮点数配置
 */
class ReadFloatDataStore(
    private val result: Ref.FloatRef,
    private val strategy: RoomDbStrategy,
    private val key: String,
    private val defaultValue: Float
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        result.element = performUserConfigDatabaseOperation {
            ReadFloatDataQuery(
                strategy = strategy,
                key = key,
                defaultValue = defaultValue
            ).invoke()
        }
        // The cached text comes from Float.toString, so a stored 2 becomes "2.0".
        strategy.configMemoryCache.put(key, result.element.toString())
    }
}
