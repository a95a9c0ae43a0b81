/*
 * Reads a string config through the database wrapper, returns it via the ref, and caches it under
 * the key.
 */
package com.talvilia.datastore.strategy

import com.talvilia.datastore.performUserConfigDatabaseOperation
import kotlin.jvm.internal.Ref

internal suspend fun RoomDbStrategy.readStringDataInto(
    result: Ref.ObjectRef<String>,
    key: String,
    default: String,
) {
    result.element  = performUserConfigDatabaseOperation {
        queryStringUserConfig(key, default)
    }
    configMemoryCache.put(key, result.element)
}
