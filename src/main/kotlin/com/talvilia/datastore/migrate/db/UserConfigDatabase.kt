/*
 * Lazily builds one shared InnerAppDatabase on the first getInstance call.
 */
package com.talvilia.datastore.migrate.db

/**
 * 迁移专用的
 *
 */
object UserConfigDatabase{
    private val instance: Lazy<InnerAppDatabase> = lazy { getRoomDatabase() }

    fun getInstance(): InnerAppDatabase = instance.value
}
