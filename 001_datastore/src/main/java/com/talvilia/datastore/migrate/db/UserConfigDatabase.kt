package com.talvilia.datastore.migrate.db

/**
 * 迁移专用的
 *
 */
object UserConfigDatabase{
    /**
     * Built on first access and then reused, so every caller shares one database.
     */
    val instance: InnerAppDatabase by lazy { getRoomDatabase() }
}
