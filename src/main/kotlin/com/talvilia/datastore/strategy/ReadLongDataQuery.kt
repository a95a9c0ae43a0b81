/*
 * Reads one Long setting for the key within the shop and user the strategy resolves, returning the
 * default when no row exists.
 */
package com.talvilia.datastore.strategy

import com.talvilia.datastore.migrate.db.UserConfigDatabase

/**
 * 读取长整型配置
 */
class ReadLongDataQuery(
    private val strategy: RoomDbStrategy,
    private val key: String,
    private val defaultValue: Long
) {
    suspend operator fun invoke(): Long {
        val userConfigDao = UserConfigDatabase.getInstance().userConfigDao()
        val shopId = strategy.getRealQueryShopId(key)
        val userName = strategy.getRealQueryUserName(key)
        val userConfigEntities = userConfigDao.getUserConfig(shopId, userName, key)
        return if (userConfigEntities.isEmpty()) {
            defaultValue
        } else {
            // A null value on the first row yields the default; "42" gives 42L, while "4e3" or a
            // number beyond Long range throws NumberFormatException.
            userConfigEntities.first().configValue?.toLong() ?: defaultValue
        }
    }
}
