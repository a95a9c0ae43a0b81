/*
 * Fills the caller's ref with the string read by the force-in-db query, then mirrors it into the
 * memory cache.
 */
package com.talvilia.datastore.strategy

import com.talvilia.datastore.performUserConfigDatabaseOperation
import kotlin.jvm.internal.Ref

internal suspend fun RoomDbStrategy.readStringDataForceInDbInto(
    result: Ref.ObjectRef<String>,
    key: String,
    default: String
) {
    result.element = performUserConfigDatabaseOperation {
        queryStringUserConfigForceInDb(key, default)
    }
    configMemoryCache.put(key, result.element)
}
