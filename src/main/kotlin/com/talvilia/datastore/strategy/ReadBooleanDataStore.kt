/*
 * Fills a shared BooleanRef with the configured value for a key, then mirrors that value into the
 * strategy's memory cache as a string.
 */
package com.talvilia.datastore.strategy

import com.talvilia.datastore.performUserConfigDatabaseOperation
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope

/**
 * 读取Boolean配置
 */
class ReadBooleanDataStore(
    private val result: Ref.BooleanRef,
    private val strategy: RoomDbStrategy,
    private val key: String,
    private val defaultValue: Boolean
) {
    suspend operator fun invoke(scope: CoroutineScope) {

        //执行数据库操作
        result.element = performUserConfigDatabaseOperation {
            ReadBooleanDataQuery(strategy, key, defaultValue).invoke()
        }
        // Runs after the read, so a missing row caches the default in text form, for example
        // "false".
        strategy.configMemoryCache.put(key, result.element.toString())

    }
}
