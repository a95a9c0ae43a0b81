/*
 * Reads a string config from the Room database by derived shop id, user name and key.
 */
package com.talvilia.datastore.strategy

import com.talvilia.datastore.migrate.db.UserConfigDatabase

internal suspend fun RoomDbStrategy.queryStringUserConfigForceInDb(
    key: String,
    default: String,
): String {
    val dao = UserConfigDatabase.getInstance().userConfigDao()
    val queryUserConfigs = dao.getUserConfig(getRealQueryShopId(key), getRealQueryUserName(key), key)

    return if (queryUserConfigs.isEmpty()) {
        default
    } else {
        val userConfig = queryUserConfigs.first()
        // Only the first matching row counts, and a null value there yields the default.
        userConfig.configValue ?: default
    }
}
