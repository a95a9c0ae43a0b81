/*
 * Loads a long config through the database-operation wrapper into the caller's ref, then caches
 * it.
 */
package com.talvilia.datastore.strategy

import com.talvilia.datastore.performUserConfigDatabaseOperation
import kotlin.jvm.internal.Ref

internal suspend fun RoomDbStrategy.readLongDataInto(
    result: Ref.LongRef,
    key: String,
    default: Long,
) {
    result.element = performUserConfigDatabaseOperation {
        queryLongUserConfig(key, default)
    }
    // The memory cache holds strings, so the long is stored in its text form.
    configMemoryCache.put(key, result.element.toString())
}
