/*
 * Looks up user config rows by key through the database singleton's DAO and returns the entity
 * list it gets back unchanged.
 */
package com.talvilia.datastore.strategy

import com.talvilia.datastore.migrate.db.UserConfigDatabase
import com.talvilia.datastore.migrate.entity.UserConfigEntity
import kotlinx.coroutines.CoroutineScope

/**
 * 检查配置数据库是否有效
 */
class CheckConfigDbValidation() {
    suspend operator fun invoke(scope: CoroutineScope): List<UserConfigEntity> {

        return UserConfigDatabase.getInstance().userConfigDao().getUserConfigByKey("")

    }
}
