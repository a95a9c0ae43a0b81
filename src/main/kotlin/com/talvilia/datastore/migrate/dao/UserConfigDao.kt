/*
 * Room DAO over the user_config table, where a setting is addressed by shop_id, user_name and
 * config_key. Reads narrow to getUserConfig, and the typed query helpers funnel into
 * queryStringValue, which keeps only the first matching row. Writes go through upsert, which
 * either inserts a new row or reuses an existing row's id so the REPLACE update overwrites that
 * row.
 */
package com.talvilia.datastore.migrate.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import androidx.room.Update

import com.talvilia.datastore.migrate.entity.UserConfigEntity

/**
 * 记录用户的配置项
 */
@Dao
interface UserConfigDao {
    @Query("SELECT * FROM  user_config WHERE shop_id = :shopId AND user_name = :userName")
    suspend fun getAllUserConfigByUserId(shopId: String, userName: String): List<UserConfigEntity>

    @Transaction
    suspend fun getUserConfigByKeyTransaction(key: String): List<UserConfigEntity> {
        return getUserConfigByKey(key)
    }

    @Query("SELECT * FROM  user_config WHERE shop_id = :shopId AND user_name = :userName AND config_key = :key")
    suspend fun getUserConfig(shopId: String, userName: String, key: String): List<UserConfigEntity>

    /**
     * Filters on the key alone, so rows from every shop and user that share this key come back
     * together.
     */
    @Query("SELECT * FROM  user_config WHERE config_key = :key")
    suspend fun getUserConfigByKey(key: String):  List<UserConfigEntity>

    /**
     * The first matching row's value, or null when no row matches.
     */
    suspend fun queryStringValue(shopId: String, userName: String, key: String): String? =
        getUserConfig(shopId, userName, key).firstOrNull()?.configValue

    suspend fun queryBooleanValue(shopId: String, userName: String, key: String): String? =
        queryStringValue(shopId, userName, key)

    suspend fun queryIntValue(shopId: String, userName: String, key: String): String? =
        queryStringValue(shopId, userName, key)

    /**
     * A missing row gives null, but stored text that is not a number, such as "abc", makes toFloat
     * throw NumberFormatException.
     */
    suspend fun queryFloatValue(shopId: String, userName: String, key: String): Float? =
        queryStringValue(shopId, userName, key)?.toFloat()

    /**
     * Same rule with toLong: "12" gives 12L, while "1.5" throws NumberFormatException.
     */
    suspend fun queryLongValue(shopId: String, userName: String, key: String): Long? =
        queryStringValue(shopId, userName, key)?.toLong()

    /**
     * A query that only succeeds on a readable database with the user_config table.
     */
    suspend fun queryDbValidation(): List<UserConfigEntity> = getUserConfigByKey("")

    @Deprecated(message = "统一用upsert")
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertUserConfig(configList: List<UserConfigEntity>)

    @Deprecated(message = "统一用upsert")
    @Update(onConflict = OnConflictStrategy.REPLACE)
    suspend fun updateUserConfig(data: UserConfigEntity)

    @Delete
    suspend fun deleteUserConfig(data: UserConfigEntity)

    @Query("DELETE FROM user_config")
    suspend fun deleteAllUserConfig()

    @Query("DELETE FROM user_config WHERE shop_id = :shopId AND user_name = :userName")
    suspend fun deleteAllUserConfigByUserId(shopId: String, userName: String)

    /**
     * 存在则更新，不存在则新增
     */
    @Transaction
    suspend fun upsert(shopId: String, userName: String, item: UserConfigEntity) {
        // A row without a key can't be matched against existing rows, so it is dropped without
        // writing anything.
        if (item.configKey == null) return
        // If several rows share this shop, user and key, only the last one listed donates its id;
        // the others stay untouched.
        val datas = getUserConfig(shopId = shopId, userName = userName, key = item.configKey!!)
        if (datas.isEmpty()) {
            insertUserConfig(arrayListOf(item))
        } else {
            // Copying the existing id makes the update target that row, and it also changes the
            // caller's item in place.
            item.id = datas.last().id
            updateUserConfig(data = item)
        }
    }
}
