/*
 * Reads one Boolean setting, filtered by the shop id and user name the strategy resolves for the
 * key, else returns the default.
 */
package com.talvilia.datastore.strategy

import com.talvilia.datastore.migrate.db.UserConfigDatabase

/**
 * 读取Boolean配置
 */
class ReadBooleanDataQuery(
    private val strategy: RoomDbStrategy,
    private val key: String,
    private val defaultValue: Boolean
) {
    suspend operator fun invoke(): Boolean {
        val userConfigDao = UserConfigDatabase.getInstance().userConfigDao()
        val shopId = strategy.getRealQueryShopId(key)
        val userName = strategy.getRealQueryUserName(key)
        val userConfigEntities = userConfigDao.getUserConfig(shopId, userName, key)
        return if (userConfigEntities.isEmpty()) {
            defaultValue
        } else {
            // Only the first matching row counts; "TRUE" reads as true, while "1" reads as false.
            userConfigEntities.first().configValue.toBoolean()
        }
    }
}
