/*
 * Reads one Float setting for the key within the shop and user the strategy resolves, returning
 * the default when no row exists.
 */
package com.talvilia.datastore.strategy

import com.talvilia.datastore.migrate.db.UserConfigDatabase

/**
 * 读取浮点数配置
 */
class ReadFloatDataQuery(
    private val strategy: RoomDbStrategy,
    private val key: String,
    private val defaultValue: Float
) {
    suspend operator fun invoke(): Float {
        val userConfigDao = UserConfigDatabase.getInstance().userConfigDao()
        val shopId = strategy.getRealQueryShopId(key)
        val userName = strategy.getRealQueryUserName(key)
        val userConfigEntities = userConfigDao.getUserConfig(shopId, userName, key)
        return if (userConfigEntities.isEmpty()) {
            defaultValue
        } else {
            // A null value on the first row gives the default; text that does not parse, such as
            // "abc", throws NumberFormatException.
            userConfigEntities.first().configValue?.toFloat() ?: defaultValue
        }
    }
}
