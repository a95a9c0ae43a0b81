package com.talvilia.datastore.migrate.db

import androidx.room.RoomDatabaseConstructor

/**
 * Lets Room obtain the database: initialize returns a fresh InnerAppDatabase_Impl on each call.
 */
object UserConfigDatabaseConstructor :
    RoomDatabaseConstructor<InnerAppDatabase> {
    override fun initialize(): InnerAppDatabase {
        return InnerAppDatabase_Impl() // 这个类会在编译时由 Room 自动生成
    }
}
