package com.talvilia.datastore.migrate.db

import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.sqlite.driver.bundled.BundledSQLiteDriver

import java.io.File

import kotlinx.coroutines.Dispatchers

/**
 * 仅桌面可以用这个。
 *
 */
private fun getDatabaseBuilder(): RoomDatabase.Builder<InnerAppDatabase> {
    // The database file is config.db inside configDbFileDir, opened by its absolute path.
    val dbFile = File(configDbFileDir(), "config.db")
    val path = dbFile.absolutePath
    return Room.databaseBuilder<InnerAppDatabase>(
        name = path,
    )
}

/**
 * The path is built under user.home as AppData/Roaming/CashRegister/Db/config whatever the
 * operating system.
 */
fun  configDbFileDir():File {
    // 获取当前用户的主目录
    val userHome = System.getProperty("user.home")
    // define the directory path
    val directoryPath = "$userHome${File.separator}AppData${File.separator}Roaming${File.separator}CashRegister${File.separator}Db${File.separator}config"
    // create a File object for the directory
    val directory = File(directoryPath)
    // check if the directory exists, and if not, create it
    if (!directory.exists()) {
        // Missing parent directories are created too.
        directory.mkdirs()
    }
    return directory
}


/**
 * Queries run on Dispatchers.IO through the bundled SQLite driver, not the system one.
 */
internal fun getRoomDatabase(): InnerAppDatabase {
    return getDatabaseBuilder()
        .setQueryCoroutineContext(Dispatchers.IO) // 使用 Dispatchers.IO
        .setDriver(BundledSQLiteDriver())
        .build()
}
