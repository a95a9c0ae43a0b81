package com.talvilia.datastore.migrate.db

import androidx.room.ConstructedBy
import androidx.room.Database
import androidx.room.RoomDatabase

import com.talvilia.datastore.migrate.dao.UserConfigDao
import com.talvilia.datastore.migrate.entity.UserConfigEntity

/**
 *
 * 迁移的数据库
 *
 */
@Database(
    entities = [
        UserConfigEntity::class,
    ],
    version = 1, // 数据库版本
)
/**
 * Room on the JVM finds InnerAppDatabase_Impl by name; this constructor object serves the
 * targets that cannot look it up.
 */
@ConstructedBy(UserConfigDatabaseConstructor::class)
abstract class InnerAppDatabase : RoomDatabase() {
    abstract fun userConfigDao(): UserConfigDao
}
