package com.talvilia.datastore.migrate

/**
 *
 * 迁移用户id的数据
 *
 *
 */
object TempUserIdMigrateRepository {
}
