/*
 * Reads one Int setting for the key within the shop and user the strategy resolves, returning the
 * default when no row exists.
 */
package com.talvilia.datastore.strategy

import com.talvilia.datastore.migrate.db.UserConfigDatabase

/**
 * 读取Int配置
 */
class ReadIntDataQuery(
    private val strategy: RoomDbStrategy,
    private val key: String,
    private val defaultValue: Int
    ) {
    suspend operator fun invoke(): Int {
        val userConfigDao = UserConfigDatabase.getInstance().userConfigDao()
        val shopId = strategy.getRealQueryShopId(key)
        val userName = strategy.getRealQueryUserName(key)
        val userConfigEntities = userConfigDao.getUserConfig(shopId, userName, key)
        return if (userConfigEntities.isEmpty()) {
            defaultValue
        } else {
            // A null value on the first row yields the default; "12" gives 12, but "1.5" throws
            // NumberFormatException.
            userConfigEntities.first().configValue?.toInt() ?: defaultValue
        }
    }
}
