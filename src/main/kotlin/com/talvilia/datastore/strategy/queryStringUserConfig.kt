/*
 * Finds config rows matching the key and the shop id and user name derived from it, then returns
 * the first row's value.
 */
package com.talvilia.datastore.strategy

import com.talvilia.datastore.migrate.db.UserConfigDatabase

internal suspend fun RoomDbStrategy.queryStringUserConfig(
    key: String,
    default: String,
): String {
    val dao = UserConfigDatabase.getInstance().userConfigDao()
    val queryUserConfigs = dao.getUserConfig(getRealQueryShopId(key), getRealQueryUserName(key), key)

    return if (queryUserConfigs.isEmpty()) {
        default
    } else {
        val userConfig = queryUserConfigs.first()
        // Both an empty result and a first row with a null value fall back to the given default.
        userConfig.configValue ?: default
    }
}
